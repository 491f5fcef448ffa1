/*
 * Singleton mediator between ShowLogEventPanel and the action. load turns log names into unchecked
 * checkboxes, and getLogEvents reads back the checked names. Every panel property change
 * recomputes validity and is forwarded to this controller's listeners as a "PropValid" event. load
 * must run before the dialog is shown so the list reflects the current folder.
 */
package net.pelmevia.wps.xmllogeventfilesupport.project.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public class ShowLogEventController implements PropertyChangeListener {

    private ShowLogEventPanel component;
    /**
     * Created on the first getInstance call and kept in this static field, so state carries over
     * between dialogs.
     */
    private static ShowLogEventController INSTANCE;
    private static final String PROP_VALID = "PropValid";
    private final PropertyChangeSupport support;
    private boolean isValid = true;

    private ShowLogEventController() {
        support = new PropertyChangeSupport(this);
    }

    public static ShowLogEventController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShowLogEventController();
        }
        return INSTANCE;
    }

    /**
     * The panel is created once, and this controller registers as its listener only at that
     * moment.
     */
    public ShowLogEventPanel getComponent() {
        if (component == null) {
            component = new ShowLogEventPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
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

    public void load(List<String> logEvents) {
        // Validity resets to true here and changes only when the panel next fires a change.
        isValid = true;

        List<JCheckBox> checkBoxes = new ArrayList<>(logEvents.size());

        logEvents.stream().forEach(logEvent -> checkBoxes.add(new JCheckBox(logEvent, false)));

        getComponent().setListData(checkBoxes.toArray(new JCheckBox[checkBoxes.size()]));
    }

    public List<String> getLogEvents() {
        JCheckBox[] checkBoxes = getComponent().getListData();
        List<String> logEvents = new ArrayList<>();
        for (JCheckBox b : checkBoxes) {
            if (b.isSelected()) {
                logEvents.add(b.getText());
            }
        }
        return logEvents;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // PropertyChangeSupport skips the event when the old and new values are equal, so
        // listeners hear only actual flips.
        boolean valid = isValid;
        isValid = checkValidity();
        support.firePropertyChange(PROP_VALID, valid, isValid);
    }

    private boolean checkValidity() {

        // For example, a named output file with both dates valid but no box checked is invalid.
        return (!getComponent().getFileName().isEmpty())
                && (getComponent().isInitialDateValid())
                && (getComponent().isFinalDateValid())
                && (isSelectedFilesValid());
    }

    private boolean isSelectedFilesValid() {
        boolean valid = false;
        for (JCheckBox c : getComponent().getListData()) {
            if (c.isSelected()) {
                valid = true;
                break;
            }
        }
        return valid;
    }

}
