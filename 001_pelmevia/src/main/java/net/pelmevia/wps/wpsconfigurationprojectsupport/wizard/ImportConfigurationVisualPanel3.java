package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Step that names the imported configuration and the folder it goes to, offers to replace a
 * configuration of the same name and to open the result. Every edit of the name or folder fires
 * "overrideConfiguration".
 */
public class ImportConfigurationVisualPanel3 extends JPanel implements ActionListener, DocumentListener {

    /**
     * Fires on every document change of either field, so a listener can recheck whether the chosen
     * name already exists in the folder.
     */
    public static final String PROP_OVERRIDE_CONFIGURATION = "overrideConfiguration";

    private final JTextField configurationField = new JTextField();
    private final JTextField pathField = new JTextField();
    private final JButton browseButton = new JButton();
    private final JCheckBox deleteCheckBox = new JCheckBox();
    private final JCheckBox openCheckBox = new JCheckBox();

    public ImportConfigurationVisualPanel3() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JLabel configurationLabel = new JLabel();
        JLabel pathLabel = new JLabel();
        Mnemonics.setLocalizedText(configurationLabel, NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.configurationLabel.text"));
        Mnemonics.setLocalizedText(pathLabel, NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.pathLabel.text"));
        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.browseButton.text"));
        Mnemonics.setLocalizedText(deleteCheckBox, NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.deleteCheckBox.text"));
        Mnemonics.setLocalizedText(openCheckBox, NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.openCheckBox.text"));
        configurationLabel.setLabelFor(configurationField);
        pathLabel.setLabelFor(pathField);
        // The folder changes only through the browse button or setConfigurationPath, and both
        // still fire the event through the document listener.
        pathField.setEditable(false);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        add(configurationLabel, c);
        c.weightx = 1;
        // The name field spans two columns so that it lines up with the path field and browse
        // button in the row below.
        c.gridwidth = 2;
        add(configurationField, c);
        c.gridy = 1;
        c.weightx = 0;
        c.gridwidth = 1;
        add(pathLabel, c);
        c.weightx = 1;
        add(pathField, c);
        c.weightx = 0;
        add(browseButton, c);
        c.gridy = 2;
        // The check boxes span all three columns.
        c.gridwidth = 3;
        add(deleteCheckBox, c);
        c.gridy = 3;
        add(openCheckBox, c);
        c.gridy = 4;
        // This empty panel takes all the spare height, which keeps the rows at the top.
        c.weighty = 1;
        add(new JPanel(), c);

        browseButton.addActionListener(this);
        configurationField.getDocument().addDocumentListener(this);
        pathField.getDocument().addDocumentListener(this);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ImportConfigurationVisualPanel3.class, "ImportConfigurationVisualPanel3.stepName");
    }

    public void setConfiguration(String configuration) {
        // setText changes the document, so this also fires PROP_OVERRIDE_CONFIGURATION, once for a
        // removal and once for an insertion.
        configurationField.setText(configuration);
    }

    public String getConfiguration() {
        return configurationField.getText();
    }

    public void setConfigurationPath(String path) {
        pathField.setText(path);
    }

    public String getConfigurationPath() {
        return pathField.getText();
    }

    /**
     * Replacing is offered only while a configuration of the chosen name exists in the folder.
     */
    public void setDeleteEnabled(boolean enabled) {
        deleteCheckBox.setEnabled(enabled);
    }

    public boolean isDeleteEnabled() {
        return deleteCheckBox.isEnabled();
    }

    public void setDeleteConfiguration(Boolean delete) {
        // Null and false both clear the box.
        deleteCheckBox.setSelected(Boolean.TRUE.equals(delete));
    }

    public boolean isDeleteConfiguration() {
        return deleteCheckBox.isSelected();
    }

    public void setOpenProject(Boolean open) {
        openCheckBox.setSelected(Boolean.TRUE.equals(open));
    }

    public boolean isOpenProject() {
        return openCheckBox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The chooser opens in the current folder and accepts only folders.
        JFileChooser chooser = new JFileChooser(new File(getConfigurationPath()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setConfigurationPath(chooser.getSelectedFile().getPath());
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // All three kinds of document event end up in the same notification.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_OVERRIDE_CONFIGURATION, false, true);
    }
}
