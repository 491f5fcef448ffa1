/*
 * Pairs a lazily made ConfigPasswordPanel with the source-code password entries of a
 * ResourceProperties and reports whether the panel's input is valid. load copies the stored values
 * into the panel and must come before store, which writes them back under the same keys. Each
 * property change from the panel recomputes validity and sends PROP_VALID to the listeners
 * registered here.
 */
package net.pelmevia.wps.wpsprojectapi.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

public class ConfigPasswordController implements PropertyChangeListener {

    private ConfigPasswordPanel panel;
    /**
     * Stays false until the panel fires its first change.
     */
    private boolean valid = false;
    private ResourceProperties properties;

    /**
     * Holds the listeners that receive PROP_VALID, with this controller as the event source.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    public static final String PROP_VALID = "PropValid";

    public ConfigPasswordPanel getComponent() {
        if (panel == null) {
            panel = new ConfigPasswordPanel();
            // Every bound property change of the panel, including the typed-password events,
            // drives propertyChange.
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public void load(ResourceProperties properties) {
        // Kept so that store writes back to the same object; store before load fails because this
        // field is still null.
        this.properties = properties;
        // Encryption first: only setPassword fires the event that computes validity.
        getComponent().setEncrypted(Boolean.valueOf(properties.getProperty("resource.sourceCodeEncryptSelected", Boolean.FALSE.toString())));
        getComponent().setPassword(properties.getProperty("resource.sourceCodeBinPassword", ""));
        getComponent().setShowPassword(Boolean.valueOf(properties.getProperty("resource.sourceCodeShowSelected", Boolean.FALSE.toString())));
    }

    public void store() {
        properties.put("resource.sourceCodeBinPassword", String.valueOf(getComponent().getPassword()));
        properties.put("resource.sourceCodeEncryptSelected", Boolean.valueOf(getComponent().isEncrypted()).toString());
        properties.put("resource.sourceCodeShowSelected", Boolean.valueOf(getComponent().isShowPassword()).toString());
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldValid = valid;
        // Validity rule: with encryption on, the password needs 1 to 15 characters, so 15 passes,
        // while 16 or none fails. With encryption off the input is always valid.
        valid = getComponent().isEncrypted() ? (getComponent().getPassword().length < 16 && getComponent().getPassword().length > 0) : true;
        // PropertyChangeSupport drops the event when the old and new values are equal, so
        // listeners hear only real changes of validity.
        support.firePropertyChange(ConfigPasswordController.PROP_VALID, oldValid, valid);
    }
}
