/*
 * Validates and transfers one row of the user error table through an editor panel. load fills the
 * panel from a row and store copies the edited description and help back. Each PropDataChanged
 * event from the panel runs validation again, caches the result and notifies change listeners.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public class UserErrorEditorController implements PropertyChangeListener {

    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    private final int functionSize;
    private UserErrorEditorPanel component;
    /**
     * Result of the latest validation; false until the first data change event.
     */
    private boolean isValid;
    private final ChangeSupport support;

    public UserErrorEditorController(int functionSize) {
        this.functionSize = functionSize;
        support = new ChangeSupport(this);
    }

    public void addChangeListener(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    public UserErrorEditorPanel getComponent() {
        if (component == null) {
            component = new UserErrorEditorPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * The code is shown as text only, and store never writes it back.
     */
    void load(UserErrorViewModel.UserErrorRowModel model) {
        getComponent().setCode(String.valueOf(model.getCode()));
        getComponent().setDescription(model.getDescription());
        getComponent().setHelp(model.getHelpText());
    }

    void store(UserErrorViewModel.UserErrorRowModel model) {
        model.setDescription(getComponent().getDescription());
        model.setHelpText(getComponent().getHelp());
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Clears the message, flags descriptions longer than functionSize, then refreshes the preview
     * lines.
     */
    public boolean verifyValidity() {
        getComponent().setMessage(null);
        boolean valid = true;
        if (getComponent().getDescription().length() > functionSize) {
            getComponent().setMessage(Bundle.USER_ERROR_FUNCTION_SIZE(functionSize));
            valid = false;
        }
        verifyLenght();
        return valid;
    }

    /**
     * Only a limit of 24 gets a two-line preview split at 12. A 16-character description puts
     * characters 0 to 11 on line one and 12 to 15 on line two. A 30-character one is cut to 12 to
     * 23 on line two. With 12 or fewer characters, the whole text stays on line one and line two
     * is empty.
     */
    public void verifyLenght() {
        if (functionSize == 24) {
            if (getComponent().getDescription().isEmpty()) {
                getComponent().setMessageLines("", "");
            } else {
                getComponent().setMessageLines(Bundle.USER_ERROR_FUNCTION_LENGTH1(getComponent().getDescription().substring(0, getComponent().getDescription().length())), Bundle.USER_ERROR_FUNCTION_LENGTH2(""));
            }
            if (getComponent().getDescription().length() > (functionSize / 2)) {
                getComponent().setMessageLines(Bundle.USER_ERROR_FUNCTION_LENGTH1(getComponent().getDescription().substring(0, 12)), Bundle.USER_ERROR_FUNCTION_LENGTH2(getComponent().getDescription().substring(12, getComponent().getDescription().length() < 24 ? getComponent().getDescription().length() : 24)));
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(UserErrorEditorController.PROP_DATA_CHANGED)) {
            isValid = verifyValidity();
            support.fireChange();
        }
    }
}
