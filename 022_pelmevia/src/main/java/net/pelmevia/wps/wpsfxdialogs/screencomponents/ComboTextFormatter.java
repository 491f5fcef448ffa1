/*
 * Formats combo box text by showing the matching ComboBoxValue's display text for a stored value,
 * and keeps typed text unchanged as the value.
 */
package net.pelmevia.wps.wpsfxdialogs.screencomponents;

import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public class ComboTextFormatter extends TextFormatter<String> {

    private final ObservableList<ComboBoxValue> list;

    public ComboTextFormatter(ObservableList<ComboBoxValue> list) {
        super(new StringConverter<String>() {
            @Override
            public String toString(String value) {
                // If the specified value is null, return a zero-length String
                if (value == null) {
                    return "";
                }

                // The first item whose value equals the input wins, so with duplicate values a
                // later item's text is never shown.
                for (var item : list) {
                    if (item.getValue().equals(value))
                        return item.getText();
                }
                // An unmatched value is displayed as is.
                return value;
            }

            @Override
            public String fromString(String value) {
                // There is no reverse lookup, so typed display text becomes the value unchanged.
                return value;
            }
        });
        this.list = list;
    }

    public ObservableList<ComboBoxValue> getList() {
        return list;
    }
}
