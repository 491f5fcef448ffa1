package net.pelmevia.wps.xmllogeventapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import net.pelmevia.wps.xmllogeventapi.xmlclasses.LogEvent;

import org.openide.loaders.DataObject;

/**
 * Base for controllers that bind one logevent file to its editing panel; listeners are told
 * through PROP_LOGEVENT_STORED when the persistence state changes.
 */
public abstract class AbstractLogEventController {

    /**
     * Property that signals the change of the state of persistence.
     */
    public static final String PROP_LOGEVENT_STORED = "PropLogEventStored";

    /**
     * The modes of a logevent.
     * <p>
     * An logevent file can record variable, depending on the time, depending on the change of the state of one single
     * variable or depending on an trigger variable.
     */
    public enum LOGEVENT_MODE {

        /**
         * Variables will be recorded depending on the time.
         */
        TIME,
        /**
         * Variables will be recorded depending on the change of the state of a single variable.
         */
        CHANGE_OF_STATE,
        /**
         * Variables will be recorded depending on an trigger variable.
         */
        TRIGGER;
    };

    /**
     * The intervals for repeating the creation of an logevent file.
     */
    public static enum LOGEVENT_FILE_INTERVAL {

        /**
         * The logevent file should not be repeatedly created, but is created only once.
         */
        SINGLE,
        /**
         * A new logevent file should be created daily.
         */
        DAILY,
        /**
         * A new logevent file should be created monthly.
         */
        MONTHLY,
        /**
         * A new logevent file should be created yearly.
         */
        ANNUAL;

    };

    /**
     * Units of time that defines the period of sampling variables.
     */
    public static enum UNIT {

        /**
         * Each constant carries the number of seconds in one unit.
         */
        S(1),
        MIN(60),
        /**
         * An hour is 60 * 60 = 3600 seconds, so a period of 2 in H gives 7200.
         */
        H(60 * 60);

        private final int multiplier;

        UNIT(int multiplier) {
            this.multiplier = multiplier;
        }

        /**
         * Converts the period of sampling to seconds.
         *
         * @param period value of the period
         * @return the value of the period in seconds
         */
        public long toSeconds(final long period) {
            // The multiplier is an int, but it is widened to long before the multiply, so large
            // periods do not overflow int. For example, MIN.toSeconds(5) returns 300.
            return multiplier * period;
        }
    }

    /**
     * Support for firing PropertyChangeEvents to Listeners.
     */
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Default mode of a logevent.
     */
    public static final String DEFAULT_LOGEVENT_TYPE = "TIME";

    /**
     * Default interval for the creation of a logevent file.
     */
    public static final String DEFAULT_LOGEVENT_FILE_INTERVAL = "SINGLE";

    /**
     * Default unit of the sampling period.
     */
    public static final String DEFAULT_LOGEVENT_TIME_UNIT = "S";

    /**
     * Registers a propertychangelistener for the property change of the persistence state of the event.
     * <p>
     * The propertychangelistener will then be informed, when the persistence state of the logevent object has changed.
     *
     * @param listener the propertychangelistener
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        // Listeners are kept by the shared PropertyChangeSupport, whose source is this controller.
        support.addPropertyChangeListener(listener);
    }

    /**
     * Deregisters a propertychangelistener for the property change of the persistence state of the event.
     * <p>
     * The propertychangelistener will then no longer be informed, when the persistence state of the logevent object
     * has changed.
     *
     * @param listener the propertychangelistener
     */
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        // Removes the listener from the same support that fired the events.
        support.removePropertyChangeListener(listener);
    }

    /**
     * Returns the data object of the file this controller is bound to.
     */
    public abstract DataObject getDataObject();

    /**
     * Returns the used file name of the logevent.
     *
     * @return the file name
     */
    public abstract String getLogFileName();

    /**
     * Returns the component that can be used, to make the panel of the logevent accessable.
     *
     * @return the component
     */
    public abstract JComponent getComponent();

    /**
     * Returns the logevent object.
     *
     * @return the logevent object
     */
    public abstract LogEvent getLogEvent();

    /**
     * Checks, if the input in the logevent panel is valid.
     *
     * @return true, if the input is valid
     */
    public abstract boolean isValid();

    /**
     * Loads the logevent object.
     */
    public abstract void load();

    /**
     * Stores the logevent object, set in the panel.
     * <p>
     * To store a copy of the logevent object in the file, the {@link AbstractLogEventController#save()} method has to be
     * called.
     */
    public abstract void store();

    /**
     * Writes the actual state of the logevent object to the file that is associated with the controller.
     */
    public abstract void save();

}
