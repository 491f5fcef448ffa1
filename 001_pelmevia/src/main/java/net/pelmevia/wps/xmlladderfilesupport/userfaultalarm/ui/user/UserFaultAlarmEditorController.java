/*
 * Drives the single-row fault/alarm editor panel. load copies a row's code, type, description and
 * help into the panel, and store writes type, description and help back; the code is shown but
 * never written back. Whenever the panel fires PropDataChanged, the controller checks that the
 * description fits within functionSize characters, stores the result for isValid and notifies its
 * change listeners. When functionSize is 24 it also previews the description as two 12-character
 * lines.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class UserFaultAlarmEditorController implements PropertyChangeListener {

    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    private final int functionSize;

    private UserFaultAlarmEditorPanel component;
    /**
     * Stays false until the first PropDataChanged event triggers a check.
     */
    private boolean isValid;
    private final ChangeSupport support;

    public UserFaultAlarmEditorController(int functionSize) {
        this.functionSize = functionSize;
        support = new ChangeSupport(this);
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public UserFaultAlarmEditorPanel getComponent() {
        if (component == null) {
            component = new UserFaultAlarmEditorPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    void load(UserFaultAlarmViewModel.UserFaultAlarmRowModel model) {
        getComponent().setCode(String.valueOf(model.getCode()));
        getComponent().setMsgtype(model.getMsgtype());
        getComponent().setDescription(model.getDescription());
        getComponent().setHelp(model.getHelpText());
    }

    /**
     * Each row setter fires its own change event, so a single store may notify listeners up to
     * three times.
     */
    void store(UserFaultAlarmViewModel.UserFaultAlarmRowModel model) {
        model.setDescription(getComponent().getDescription());
        model.setMsgtype(getComponent().getMsgtype());
        model.setHelpText(getComponent().getHelp());
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean verifyValidity() {
        // Clears any earlier message first, so the warning disappears once the description fits.
        getComponent().setMessage(null);
        boolean valid = true;
        if (getComponent().getDescription().length() > functionSize) {
            getComponent().setMessage(Bundle.USER_FAULTALARM_FUNCTION_SIZE(functionSize));
            valid = false;
        }
        // The two-line preview is refreshed even when the description is too long.
        verifyLenght();
        return valid;
    }

    // For 24-character descriptions, preview the text split into two 12-character lines
    public void verifyLenght() {
        if (functionSize == 24) {
            if (getComponent().getDescription().isEmpty()) {
                getComponent().setMessageLines("", "");
            } else {
                getComponent().setMessageLines(Bundle.USER_FAULTALARM_FUNCTION_LENGTH1(getComponent().getDescription().substring(0, getComponent().getDescription().length())), Bundle.USER_FAULTALARM_FUNCTION_LENGTH2(""));
            }
            if (getComponent().getDescription().length() > (functionSize / 2)) {
                getComponent().setMessageLines(Bundle.USER_FAULTALARM_FUNCTION_LENGTH1(getComponent().getDescription().substring(0, 12)), Bundle.USER_FAULTALARM_FUNCTION_LENGTH2(getComponent().getDescription().substring(12, (getComponent().getDescription().length() < 24) ? getComponent().getDescription().length() : 24)));
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().
                equals(UserFaultAlarmEditorController.PROP_DATA_CHANGED)) {
            // Validity is recomputed before listeners are notified, so they read the current
            // result from isValid.
            isValid = verifyValidity();
            support.fireChange();
        }
    }

}
