/*
 * Edits one user message row in a lazily created UserMsgEditorPanel. load copies a row's code,
 * description and message into the panel, and store writes the description and message back. Each
 * PropDataChanged event from the panel runs verifyValidity, caches the result in isValid and
 * notifies the change listeners.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class UserMsgEditorController implements PropertyChangeListener {

    public static final String PROP_DATA_CHANGED = "PropDataChanged";
    private UserMsgEditorPanel component;
    /**
     * False until the first PropDataChanged event arrives.
     */
    private boolean isValid;
    private final ChangeSupport support = new ChangeSupport(this);
    private static final int FUNCTION_SIZE = 3;
    private static final int DESCRIPTION_SIZE = 128;

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public UserMsgEditorPanel getComponent() {
        if (component == null) {
            component = new UserMsgEditorPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    void load(UserMsgViewModel.UserMsgRowModel model) {
        getComponent().setCode(String.valueOf(model.getCode()));
        getComponent().setDescription(model.getDescriptionText());
        getComponent().setMsg(model.getMessage());
    }

    void store(UserMsgViewModel.UserMsgRowModel model) {
        model.setDescriptionText(getComponent().getDescription());
        // Passes FUNCTION_SIZE along with the message; the row model decides how it is used.
        model.setMessage(getComponent().getMsg(), FUNCTION_SIZE);
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean verifyValidity() {
        boolean valid = true;
        // Clears any earlier message before checking again.
        getComponent().setMessage(null);
        // Only descriptions longer than 128 characters fail; exactly 128 passes.
        if (getComponent().getDescription().length() > DESCRIPTION_SIZE) {
            getComponent().setMessage(Bundle.USER_MSG_FUNCTION_SIZE(FUNCTION_SIZE));
            valid = false;
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names are ignored and leave isValid and the listeners untouched.
        if (evt.getPropertyName().equals(PROP_DATA_CHANGED)) {
            isValid = verifyValidity();
            support.fireChange();
        }

    }
}
