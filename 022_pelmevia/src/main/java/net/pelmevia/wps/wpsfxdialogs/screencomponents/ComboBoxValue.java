package net.pelmevia.wps.wpsfxdialogs.screencomponents;

import java.util.Objects;

/**
 * Item of a dialog combo box: the text shown and the value written to the device. Scripts fill
 * them from lists such as "Off<0>,On<1>"; an item without "<n>" uses its text as value.
 */
public class ComboBoxValue {

    private final String text;
    private final String value;

    public ComboBoxValue(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public ComboBoxValue(String text) {
        // The text doubles as the value, so an item "On" reads back "On".
        this(text, text);
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    /**
     * The combo box shows the text.
     */
    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComboBoxValue)) {
            return false;
        }
        ComboBoxValue other = (ComboBoxValue) obj;
        // Both fields must match, so items with the same text but different values are distinct.
        // hashCode uses the same two fields.
        return Objects.equals(text, other.text) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, value);
    }
}
