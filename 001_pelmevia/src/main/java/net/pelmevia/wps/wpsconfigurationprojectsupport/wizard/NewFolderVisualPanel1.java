package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

/**
 * Name step of the new folder wizard: shows where the folder goes and its type, and takes the
 * folder name. Name edits fire "PropFolderName".
 */
public class NewFolderVisualPanel1 extends JPanel implements DocumentListener {

    /**
     * Fires with old false and new true, so each edit of the name notifies listeners.
     */
    public static final String PROP_FOLDER_NAME = "PropFolderName";

    private final JTextField configurationField = new JTextField();
    private final JTextField resourceField = new JTextField();
    private final JTextField pathField = new JTextField();
    private final JTextField typeField = new JTextField();
    private final JTextField folderNameField = new JTextField();

    public NewFolderVisualPanel1() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        configurationField.setEditable(false);
        resourceField.setEditable(false);
        pathField.setEditable(false);
        // A folder has one fixed type, so it is shown read-only instead of offered in a combo.
        typeField.setEditable(false);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // addRow looks up every label key through NewFileVisualPanel1's bundle, including the
        // folder name key below.
        NewFileVisualPanel1.addRow(this, c, 0, "NewFileVisualPanel1.configurationLabel.text", configurationField);
        NewFileVisualPanel1.addRow(this, c, 1, "NewFileVisualPanel1.resourceLabel.text", resourceField);
        NewFileVisualPanel1.addRow(this, c, 2, "NewFileVisualPanel1.pathLabel.text", pathField);
        NewFileVisualPanel1.addRow(this, c, 3, "NewFileVisualPanel1.typeLabel.text", typeField);
        NewFileVisualPanel1.addRow(this, c, 4, "NewFolderVisualPanel1.folderNameLabel.text", folderNameField);
        c.gridy = 5;
        // This empty panel takes all the spare height, which keeps the rows at the top.
        c.weighty = 1;
        add(new JPanel(), c);
        folderNameField.getDocument().addDocumentListener(this);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(NewFolderVisualPanel1.class, "NewFolderVisualPanel1.stepName");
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

    public void setType(String type) {
        typeField.setText(type);
    }

    public void setFolderName(String folderName) {
        // Setting the text also fires PROP_FOLDER_NAME through the document listener.
        folderNameField.setText(folderName);
    }

    public String getFolderName() {
        return folderNameField.getText();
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
        firePropertyChange(PROP_FOLDER_NAME, false, true);
    }
}
