package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.pelmevia.wps.wpsutilities.FileManager;

/**
 * Panel of a label, a read-only path field and a button that opens a FileManager dialog.
 * initComponents must be called before any other method, since it creates the FileManager and the
 * field the other methods use.
 */
public class JFilePicker extends JPanel {

    private FileManager fileManager;
    private JLabel label;
    private JTextField textField;
    private JButton button;
    /**
     * Stays 0 until setMode is called, and then the button does nothing, because only MODE_OPEN
     * and MODE_SAVE are handled.
     */
    private int mode;

    public static final int MODE_OPEN = 1;
    public static final int MODE_SAVE = 2;

    // holder item for event notifiying, following J2SE bean convention
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Event name fired with the new absolute path each time the user picks a file. The old value
     * is always null.
     */
    public static final String PROP_ABSOLUTE_PATH_CHANGED = "PropAbsolutePathChanged";

    /**
     * Inicializa os componentes.
     *
     * @param title
     * @param textFieldLabel
     * @param buttonLabel
     */
    public void initComponents(String title, String textFieldLabel, String buttonLabel) {
        // prepare
        fileManager = new FileManager();
        fileManager.setDialogTitle(title);
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        // prepare and add Swing components to layout
        label = new JLabel(textFieldLabel);
        textField = new JTextField(40);
        // The field is read-only, so the only way to change the path is through the dialog, and
        // each change fires an event.
        textField.setEditable(false);
        button = new JButton(buttonLabel);
        // The lambda passes the event on to buttonActionPerformed.
        button.addActionListener(e -> {
            buttonActionPerformed(e);
        });
        add(label);
        add(textField);
        add(button);
    }

    /**
     * Object subscribes to file selected events.
     */
    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        // These overrides are called from JComponent's constructor before the support field is
        // assigned. A listener added at that point would fail on a null support, so none should be
        // registered during construction.
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes PropertyChangeListener subscription.
     */
    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Método que seta o diretório atual.
     *
     * @param currentDirectory
     */
    public void setCurrentDirectory(String currentDirectory) {
        fileManager.setDefaultPath(currentDirectory);
    }

    /**
     * Método para ações do botão. Escolhe entre selecionar e salvar de acordo
     * com cada modo.
     *
     * @param evt
     */
    private void buttonActionPerformed(ActionEvent evt) {
        // A dialog closed without a choice returns null, which leaves the field as it was and
        // fires no event.
        if (mode == MODE_OPEN) {
            File selectedFile = fileManager.selectFileToOpen();
            if (selectedFile != null) {
                String absolutePath = selectedFile.getAbsolutePath();
                textField.setText(absolutePath);
                // With an old value of null, the event is still delivered when the same path is
                // picked twice.
                support.firePropertyChange(PROP_ABSOLUTE_PATH_CHANGED, null, absolutePath);
            }
        } else if (mode == MODE_SAVE) {
            File selectedFile = fileManager.selectFileToSave();
            if (selectedFile != null) {
                String absolutePath = selectedFile.getAbsolutePath();
                textField.setText(absolutePath);
                support.firePropertyChange(PROP_ABSOLUTE_PATH_CHANGED, null, absolutePath);
            }
        }
    }

    /**
     * Método para adicionar filtro de arquivo.
     *
     * @param typeDescription
     * @param typeExtension
     */
    public void addFileTypeFilter(String typeDescription, String... typeExtension) {
        fileManager.addFilter(new FileManager.Filter(typeDescription, typeExtension));
    }

    /**
     * modos - sao validos MODE_OPEN ou MODE_SAVE.
     *
     * @param mode
     */
    public void setMode(int mode) {
        // Any value other than MODE_OPEN or MODE_SAVE is stored without complaint and turns the
        // button into a no-op.
        this.mode = mode;
    }

    /**
     * Funcao para obter o caminho selecionado.
     *
     * @return the selected file path
     */
    public String getSelectedFilePath() {
        // Holds an empty string until the user has picked a file.
        return textField.getText();
    }
    
    public FileManager getFileManager(){
        return fileManager;
    }
}
