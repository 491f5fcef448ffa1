/*
 * Drives a "save as" panel for a SaveAsProvider. load fills the panel's folder name and parent
 * path from the provider's file. The controller then listens to the panel. On each panel event it
 * may open a folder chooser, asks the provider to validate the name and path, shows the provider's
 * last message, and fires PROP_VALID to its own listeners.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JFileChooser;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SaveAsPanel;
import net.pelmevia.wps.wpsprojectapi.SaveAsProvider;

public class SaveAsController implements PropertyChangeListener {

    private SaveAsPanel component;
    private SaveAsProvider provider;
    private boolean isValid = true;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    public static final String PROP_VALID = "PropValid";//NOI18N

    /**
     * Created lazily. The controller registers itself as the panel's listener, so panel events
     * come back to propertyChange.
     */
    public SaveAsPanel getComponent() {
        if (component == null) {
            component = new SaveAsPanel();
            component.addPropertyChangeListener(this);
            component.setMessage(null);
        }
        return component;
    }

    /**
     * Must run before any panel event arrives, because propertyChange uses provider.
     */
    public void load(SaveAsProvider provider) {
        this.provider = provider;
        getComponent().setFolderName(provider.getFileObject().getName());
        getComponent().setPath(provider.getFileObject().getParent().getPath());
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the folder-select event opens the chooser. Cancelling it leaves the path unchanged.
        if (evt.getPropertyName().equals("PropSelectFolder")) {
            JFileChooser fc = provider.getFileChooser(getComponent().getPath());
            int returnVal = fc.showOpenDialog(getComponent());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fc.getSelectedFile();
                getComponent().setPath(selectedFile.getPath());
            }
        }
        // Every event, not only folder selection, triggers revalidation.
        boolean oldState = isValid;
        isValid = provider.isValid(getComponent().getFolderName(), getComponent().getPath());
        getComponent().setMessage(provider.getLastMessage());
        // PropertyChangeSupport fires only when the old and new values differ.
        support.firePropertyChange(PROP_VALID, oldState, isValid);
    }
}
