package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Save-as form: the new folder name and the folder it goes in. Every edit fires PROP_FOLDER_NAME or
 * PROP_PATH and the browse button fires PROP_SELECT_FOLDER, so the controller can revalidate.
 */
public class SaveAsPanel extends JPanel {

    /**
     * Each event is fired with old false and new true so it always reaches listeners. Listeners
     * read the getters, not the event values.
     */
    public static final String PROP_FOLDER_NAME = "PropFolderName";
    public static final String PROP_PATH = "PropPath";
    public static final String PROP_SELECT_FOLDER = "PropSelectFolder";

    private final JTextField txtFolderName = new JTextField(30);
    private final JTextField txtPath = new JTextField(30);
    private final JButton btnSelectFolder = new JButton();
    private final JLabel lblMessage = new JLabel();

    public SaveAsPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JLabel lblFolderName = new JLabel();
        Mnemonics.setLocalizedText(lblFolderName, NbBundle.getMessage(SaveAsPanel.class, "SaveAsPanel.lblFolderName.text"));
        lblFolderName.setLabelFor(txtFolderName);
        final JLabel lblPath = new JLabel();
        Mnemonics.setLocalizedText(lblPath, NbBundle.getMessage(SaveAsPanel.class, "SaveAsPanel.lblPath.text"));
        lblPath.setLabelFor(txtPath);
        Mnemonics.setLocalizedText(btnSelectFolder, NbBundle.getMessage(SaveAsPanel.class, "SaveAsPanel.btnSelectFolder.text"));
        lblMessage.setForeground(Color.RED);

        // One constraints object is reused; the layout copies it on each add, so every field
        // changed for one cell must be reset for the next.
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        add(lblFolderName, c);
        c.gridx = 1;
        // The name field spans columns 1 and 2 to line up with the path field plus the browse
        // button.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(txtFolderName, c);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(lblPath, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(txtPath, c);
        c.gridx = 2;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(btnSelectFolder, c);

        c.gridx = 0;
        c.gridy = 2;
        // The message spans all three columns under the fields.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(lblMessage, c);

        txtFolderName.getDocument().addDocumentListener(new Changes(PROP_FOLDER_NAME));
        txtPath.getDocument().addDocumentListener(new Changes(PROP_PATH));
        // The button only fires the event; opening a chooser and calling setPath is left to the
        // listener.
        btnSelectFolder.addActionListener(e -> firePropertyChange(PROP_SELECT_FOLDER, false, true));
    }

    public String getFolderName() {
        return txtFolderName.getText();
    }

    public void setFolderName(String folderName) {
        txtFolderName.setText(folderName);
    }

    public String getPath() {
        return txtPath.getText();
    }

    public void setPath(String path) {
        txtPath.setText(path);
    }

    /**
     * Shows a validation message under the fields; null or empty hides it.
     */
    public void setMessage(String message) {
        // A single space keeps the label's height, so the form does not jump when a message
        // appears.
        lblMessage.setText(message == null ? " " : message);
    }

    private final class Changes implements DocumentListener {

        private final String property;

        Changes(String property) {
            this.property = property;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // setFolderName and setPath also fire, and replacing text can fire a remove and then
            // an insert, so listeners may see two events for one set.
            firePropertyChange(property, false, true);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            firePropertyChange(property, false, true);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            firePropertyChange(property, false, true);
        }
    }
}
