package net.pelmevia.wps.wpsutilities.netbeans.modules;

/**
 * Checkbox model interface.
 *
 * @param <T> item type
 */
public interface CheckProvider<T> {

    /**
     * Name of the converted object.
     */
    public static final String OBJECT_VALUE = "ObjectValue";

    /**
     * Get visible model.
     *
     * @param object item model
     * @return true/false
     */
    public boolean isVisible(T object);

    /**
     * Set visible the model.
     *
     * @param object item model
     * @param visible true/false
     */
    public void setVisible(T object, boolean visible);
}
