/*
 * Immutable combo entry pairing a display label with an arbitrary value and a string to return
 * when chosen. toString gives the label, which is what a combo box displays.
 */
package net.pelmevia.wps.xmlparametersapi.components;

public class CustomValue {

    private final String label;
    private final Object value;
    private final String valueReturn;

    public CustomValue(String label, Object value, String valueReturn) {
        this.label = label;
        this.value = value;
        this.valueReturn = valueReturn;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public Object getValue() {
        return this.value;
    }

    public String getValueReturn() {
        return this.valueReturn;
    }
}
