package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SaveAsPanel;
import net.pelmevia.wps.wpsprojectapi.SaveAsProvider;
import net.pelmevia.wps.wpsutilities.FileManager;

/**
 * Save As..
 */
public class SaveAsController implements PropertyChangeListener {

    private SaveAsPanel component;
    private SaveAsProvider provider;
    private boolean isValid = true;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * PROP_VALID constant
     */
    public static final String PROP_VALID = "PropValid"; // NOI18N

    /**
     * Get component.
     *
     * @return SaveAsPanel
     */
    public SaveAsPanel getComponent() {
        if (component == null) {
            component = new SaveAsPanel();
            component.addPropertyChangeListener(this);
            // Starts with no message until the first validation.
            component.setMessage(null);
        }
        return component;
    }

    /**
     * load provider
     *
     * @param provider SaveAsProvider
     */
    public void load(SaveAsProvider provider) {
        this.provider = provider;
        getComponent().setFolderName(provider.getFileObject().getName());
        // Defaults to the project's current folder name and its parent directory as the save
        // location.
        getComponent().setPath(provider.getFileObject().getParent().getPath());
    }

    /**
     * Add property change listener
     *
     * @param l the listener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Remove property change listener
     *
     * @param l the listener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * isValid
     *
     * @return true/false
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Use to process property change for the Save As Controller
     *
     * @param evt the event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropSelectFolder")) {
            // The file chooser starts at the current path; cancelling it leaves the path
            // unchanged.
            FileManager fileManager = provider.getFileManager(getComponent().getPath());
            File selectedDirectory = fileManager.selectDirectory();
            if (selectedDirectory != null) {
                getComponent().setPath(selectedDirectory.getPath());
            }
        }

        // Validity is rechecked on every panel event, not only after folder selection, and
        // listeners are told only when the value actually changes.
        boolean oldState = isValid;
        isValid = provider.isValid(getComponent().getFolderName(), getComponent().getPath());
        getComponent().setMessage(provider.getLastMessage());
        support.firePropertyChange(PROP_VALID, oldState, isValid);
    }

}
