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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Last export step: the file name, its type, the destination folder, an optional password and
 * whether to open the folder afterwards. Name edits fire "PropConfigurationName"; password edits
 * and the password check box fire "PropPasswordLength".
 */
public class ExportConfigurationVisualPanel3 extends JPanel implements ActionListener {

    /**
     * Each event is fired with old false and new true so it always reaches listeners; listeners
     * read the getters.
     */
    public static final String PROP_CONFIGURATION_NAME = "PropConfigurationName";
    /**
     * Also fired when the password check box is toggled, not only on password edits.
     */
    public static final String PROP_PASSWORD_LENGTH = "PropPasswordLength";

    private final JTextField fileNameField = new JTextField();
    private final JTextField fileTypeField = new JTextField();
    private final JTextField destinationField = new JTextField();
    private final JButton browseButton = new JButton();
    private final JCheckBox passwordCheckBox = new JCheckBox();
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField();
    private final JCheckBox openFolderCheckBox = new JCheckBox();

    public ExportConfigurationVisualPanel3() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JLabel fileNameLabel = new JLabel();
        JLabel fileTypeLabel = new JLabel();
        JLabel destinationLabel = new JLabel();
        Mnemonics.setLocalizedText(fileNameLabel, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.fileNameLabel.text"));
        Mnemonics.setLocalizedText(fileTypeLabel, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.fileTypeLabel.text"));
        Mnemonics.setLocalizedText(destinationLabel, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.destinationLabel.text"));
        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.browseButton.text"));
        Mnemonics.setLocalizedText(passwordCheckBox, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.passwordCheckBox.text"));
        Mnemonics.setLocalizedText(passwordLabel, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.passwordLabel.text"));
        Mnemonics.setLocalizedText(openFolderCheckBox, NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.openFolderCheckBox.text"));
        fileNameLabel.setLabelFor(fileNameField);
        passwordLabel.setLabelFor(passwordField);
        // Neither field has a document listener, so a new destination from the browse button fires
        // no event.
        fileTypeField.setEditable(false);
        destinationField.setEditable(false);

        // One constraints object is reused and copied on each add. addRow resets gridx, gridwidth
        // and weightx but never weighty, so the weighty set for the filler must stay last.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(c, 0, fileNameLabel, fileNameField, null);
        addRow(c, 1, fileTypeLabel, fileTypeField, null);
        addRow(c, 2, destinationLabel, destinationField, browseButton);
        c.gridx = 0;
        c.gridy = 3;
        // The check box rows span all three columns; addRow sets gridwidth again for the next row.
        c.gridwidth = 3;
        add(passwordCheckBox, c);
        addRow(c, 4, passwordLabel, passwordField, null);
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 3;
        add(openFolderCheckBox, c);
        c.gridy = 6;
        c.weighty = 1;
        // The empty filler takes all extra height, so the rows stay at the top.
        add(new JPanel(), c);

        // Starts unchecked with the password field and its label disabled.
        setPasswordSelected(false);
        browseButton.addActionListener(this);
        passwordCheckBox.addActionListener(this);
        fileNameField.getDocument().addDocumentListener(new Notifier(PROP_CONFIGURATION_NAME));
        passwordField.getDocument().addDocumentListener(new Notifier(PROP_PASSWORD_LENGTH));
    }

    private void addRow(GridBagConstraints c, int row, JLabel label, JTextField field, JButton button) {
        c.gridy = row;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        // Without a button the field takes two columns and reaches the right edge.
        c.gridwidth = button == null ? 2 : 1;
        add(field, c);
        if (button != null) {
            c.gridx = 2;
            c.weightx = 0;
            add(button, c);
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ExportConfigurationVisualPanel3.class, "ExportConfigurationVisualPanel3.stepName");
    }

    public void setFileName(String fileName) {
        fileNameField.setText(fileName);
    }

    public String getFileName() {
        return fileNameField.getText();
    }

    public void setFileType(String fileType) {
        fileTypeField.setText(fileType);
    }

    public void setDestinationPath(String path) {
        destinationField.setText(path);
    }

    public String getDestinationPath() {
        return destinationField.getText();
    }

    /**
     * The password field follows the check box.
     */
    public void setPasswordSelected(boolean selected) {
        passwordCheckBox.setSelected(selected);
        // The field is usable only when the box is both checked and enabled. A checked but
        // disabled box leaves the field off while isPasswordSelected still returns true.
        passwordLabel.setEnabled(selected && passwordCheckBox.isEnabled());
        passwordField.setEnabled(selected && passwordCheckBox.isEnabled());
    }

    public boolean isPasswordSelected() {
        return passwordCheckBox.isSelected();
    }

    /**
     * Turns the whole password option on or off, e.g. for exports that are never encrypted.
     */
    public void setPasswordEnabled(boolean enabled) {
        passwordCheckBox.setEnabled(enabled);
        // Reapplies the current check so the field follows the new enabled state.
        setPasswordSelected(passwordCheckBox.isSelected());
    }

    public void setPassword(char[] password) {
        // password must not be null.
        passwordField.setText(String.valueOf(password));
    }

    public char[] getPassword() {
        // Each call returns a new array, which the caller may clear after use.
        return passwordField.getPassword();
    }

    public boolean isAutoOpenFolder() {
        return openFolderCheckBox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == passwordCheckBox) {
            setPasswordSelected(passwordCheckBox.isSelected());
            // Fired even though the text is unchanged, so listeners revalidate when the option is
            // switched.
            firePropertyChange(PROP_PASSWORD_LENGTH, false, true);
        } else if (e.getSource() == browseButton) {
            JFileChooser chooser = new JFileChooser(new File(getDestinationPath()));
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Cancelling the chooser leaves the destination as it was.
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                setDestinationPath(chooser.getSelectedFile().getPath());
            }
        }
    }

    private final class Notifier implements DocumentListener {

        private final String property;

        Notifier(String property) {
            this.property = property;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // All three document events end in the same notification. A setFileName call can fire
            // twice, once for the removal and once for the insertion.
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            firePropertyChange(property, false, true);
        }
    }
}
