/*
 * Hands out one shared ParameterValue per parameter id, creating it the first time that id is
 * asked for, so every caller with the same id sees the same value object. Each ParameterValue
 * holds a long value and tells its listeners by property change events when the value is set,
 * using one event name for a plain new value and another for a device update.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Try to recognize every instance of parameters.
 *
 */
public final class ParameterRegistry {

    private final Set<ParameterValue> instances = new LinkedHashSet<>();

    public ParameterValue find(String id, String name) {
        int indexOfDot = id.indexOf('.');

        // Keeps only the part of the id before the first dot, so "speed.max" and "speed" share one
        // instance. An id with no dot, or with a dot at index 0 such as ".x", is used whole.
        String maskId = indexOfDot > 0 ? id.substring(0, indexOfDot) : id;

        // Try to find a instance of this parameter
        for (ParameterValue puv : instances) {
            // When an instance is found, the name argument is ignored.
            if (puv.parameterId.equals(maskId)) {
                return puv;
            }
        }

        // If it doesn't find, create.
        ParameterValue pu = new ParameterValue(maskId, name == null ? maskId : name);

        // ParameterValue does not override equals, so the set does not merge instances; uniqueness
        // per id comes only from the search above.
        instances.add(pu);

        return pu;
    }

    public static final class ParameterValue {

        public static final String PARAMETER_NEW_VALUE = "ParameterNewValue";
        public static final String PARAMETER_DEVICE_UPDATE = "ParameterDeviceUpdate";

        /**
         * Marks a value that has never been set.
         */
        public static final long PARAMETER_INITIALIZATION = Long.MAX_VALUE - 1;

        private final String parameterId;
        private final String parameterName;
        private final PropertyChangeSupport support;

        /**
         * Value from parameter.
         */
        private long value;

        public ParameterValue(String parameterId, String parameterName) {
            this.parameterId = parameterId;
            this.parameterName = parameterName;
            this.value = PARAMETER_INITIALIZATION;

            this.support = new PropertyChangeSupport(this);
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }

        public String getParamterId() {
            return parameterId;
        }

        public String getParamterName() {
            return parameterName;
        }

        public void setValue(long value) {
            this.value = value;

            // The old and new values passed differ, so the event always fires; listeners read the
            // new value through getValue.
            support.firePropertyChange(PARAMETER_NEW_VALUE, false, true);
        }

        /**
         * Sets the value and notifies a device update.
         *
         * @param value New value.
         */
        public void setDeviceUpdate(long value) {
            this.value = value;

            support.firePropertyChange(PARAMETER_DEVICE_UPDATE, false, true);
        }

        public long getValue() {
            return value;
        }

    }

}
