package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// <editor-fold defaultstate="collapsed" desc="Comment">
/**
 *
 * A Swing file picker component.
 *
 */
// </editor-fold>
public class JFilePicker extends JPanel {

    private JFileChooser fileChooser;
    private JLabel label;
    private JTextField textField;
    private JButton button;

    /**
     * Stays 0 until setMode is called; with any value other than MODE_OPEN or MODE_SAVE the button
     * does nothing.
     */
    private int mode;
    public static final int MODE_OPEN = 1;
    public static final int MODE_SAVE = 2;

    /**
     * A separate support object instead of the one inherited from JPanel, so listeners added here
     * hear only this picker's own events.
     */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    public static final String PROP_ABSOLUTE_PATH_CHANGED = "PropAbsolutePathChanged";

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Initializes all components in this panel.
     *
     * @param dialogTitle dialog title
     * @param textFieldLabel
     * @param buttonLabel
     */
// </editor-fold>
    public void initComponents(String dialogTitle, String textFieldLabel, String buttonLabel) {
        // Must run before setCurrentDirectory, addFileTypeFilter or getFileChooser; those use
        // fileChooser and are null-dereferenced before this call.
        fileChooser = new JFileChooser();
        fileChooser.resetChoosableFileFilters();
        // With the all-files filter removed, only filters added through addFileTypeFilter are
        // offered.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(dialogTitle);

        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        label = new JLabel(textFieldLabel);
        textField = new JTextField(40);
        // The path can only be set through the dialog, so getSelectedFilePath always reflects the
        // last approved choice, or is empty.
        textField.setEditable(false);
        button = new JButton(buttonLabel);

        button.addActionListener(evt -> buttonActionPerformed(evt));

        add(label);
        add(textField);
        add(button);
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Adds a property change listener.
     *
     * @param listener the property change listener to be added
     */
// </editor-fold>
    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        // Routed to the own support so PROP_ABSOLUTE_PATH_CHANGED reaches these listeners; the
        // look and feel's listeners, added while JPanel's constructor runs, go to JPanel's.
        if (support == null) {
            super.addPropertyChangeListener(listener);
        } else {
            support.addPropertyChangeListener(listener);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Removes a property change listener.
     *
     * @param listener the property change listener to be removed
     */
// </editor-fold>
    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void setCurrentDirectory(String dirPath) {
        fileChooser.setCurrentDirectory(new File(dirPath));
    }

    private void buttonActionPerformed(ActionEvent evt) {
        if (mode == MODE_OPEN) {
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                String oldPath = fileChooser.getSelectedFile().getAbsolutePath();
                textField.setText(oldPath);
                // Old value is null, so PropertyChangeSupport always fires, even when the same
                // file is chosen twice.
                support.firePropertyChange(PROP_ABSOLUTE_PATH_CHANGED, null, oldPath);
            }
        } else if (mode == MODE_SAVE) {
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String oldPath = fileChooser.getSelectedFile().getAbsolutePath();
                textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                support.firePropertyChange(PROP_ABSOLUTE_PATH_CHANGED, null, oldPath);
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * Adds a custom file type filter. For example:
     * <code>addFileTypeFilter(".java", "Java files")</code>
     *
     * @param extension the file extension, begins with a dot (.)
     * @param description
     */
// </editor-fold>
    public void addFileTypeFilter(String extension, String description) {
        FileTypeFilter filter = new FileTypeFilter(extension, description);
        fileChooser.addChoosableFileFilter(filter);
        // Also makes the newly added filter the active one, so the filter added last is selected
        // when the dialog opens.
        fileChooser.setFileFilter(filter);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSelectedFilePath() {
        return textField.getText();
    }

    public JFileChooser getFileChooser() {
        return this.fileChooser;
    }
}
