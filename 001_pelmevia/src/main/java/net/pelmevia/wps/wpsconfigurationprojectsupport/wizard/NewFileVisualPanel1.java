package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Name step of the new file wizard: shows where the file goes, offers the template types and
 * takes the file name. Name edits fire "PropFileName".
 */
public class NewFileVisualPanel1 extends JPanel implements DocumentListener {

    /**
     * Fires with old false and new true, so each edit of the name notifies listeners.
     */
    public static final String PROP_FILE_NAME = "PropFileName";

    private final JTextField configurationField = new JTextField();
    private final JTextField resourceField = new JTextField();
    private final JTextField pathField = new JTextField();
    private final JComboBox<String> typeCombo = new JComboBox<>();
    private final JTextField fileNameField = new JTextField();

    public NewFileVisualPanel1() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // Only the type and the file name are user input; the other rows show where the file will
        // go.
        configurationField.setEditable(false);
        resourceField.setEditable(false);
        pathField.setEditable(false);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(this, c, 0, "NewFileVisualPanel1.configurationLabel.text", configurationField);
        addRow(this, c, 1, "NewFileVisualPanel1.resourceLabel.text", resourceField);
        addRow(this, c, 2, "NewFileVisualPanel1.pathLabel.text", pathField);
        addRow(this, c, 3, "NewFileVisualPanel1.typeLabel.text", typeCombo);
        addRow(this, c, 4, "NewFileVisualPanel1.fileNameLabel.text", fileNameField);
        c.gridy = 5;
        // This empty panel takes all the spare height, which keeps the rows at the top.
        c.weighty = 1;
        add(new JPanel(), c);
        fileNameField.getDocument().addDocumentListener(this);
    }

    /**
     * Adds a label and its field as one row of a two-column grid.
     */
    static void addRow(JPanel panel, GridBagConstraints c, int row, String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(NewFileVisualPanel1.class, labelKey));
        label.setLabelFor(field);
        c.gridy = row;
        c.gridx = 0;
        c.weightx = 0;
        panel.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        panel.add(field, c);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(NewFileVisualPanel1.class, "NewFileVisualPanel1.stepName");
    }

    public void setConfiguration(String configuration) {
        configurationField.setText(configuration);
    }

    public void setResource(String resource) {
        resourceField.setText(resource);
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public void setTypes(List<String> types) {
        // A non-empty list starts with its first type selected; an empty list leaves nothing
        // selected.
        typeCombo.setModel(new DefaultComboBoxModel<>(types.toArray(new String[types.size()])));
        // The combo is enabled only when there is a real choice between types.
        typeCombo.setEnabled(types.size() > 1);
    }

    /**
     * Index of the chosen type in the list given to setTypes.
     */
    public int getSelectedType() {
        // Returns -1 when setTypes was given an empty list.
        return typeCombo.getSelectedIndex();
    }

    public String getFileName() {
        return fileNameField.getText();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // All three kinds of document event end up in this one notification.
        firePropertyChange(PROP_FILE_NAME, false, true);
    }
}
