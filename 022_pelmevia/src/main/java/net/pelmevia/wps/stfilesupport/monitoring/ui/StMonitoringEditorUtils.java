package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.BASE;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.DECIMAL_BASE;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.NumericBase;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

/**
 * Checks of values typed into the ST monitoring table and the rows a write sends.
 */
public final class StMonitoringEditorUtils {

    public enum VALIDITY_OUTPUT {

        /**
         * These texts are read from the bundle once, when the enum is initialized, so a later
         * locale change does not reach them.
         */
        VALID(true, ""),
        INVALID_NUMBER_FORMAT(false, Bundle.INVALID_NUMBER_FORMAT()),
        VALUE_GREATER_THAN_MAXIMUM(false, Bundle.VALUE_GREATER_THAN_MAXIMUM()),
        VALUE_LESS_THAN_MINIMUM(false, Bundle.VALUE_LESS_THAN_MINIMUM()),
        VARIABLE_SIZE_EXCEEDED_LIMIT(false, Bundle.VARIABLE_SIZE_EXCEEDED_LIMIT());

        private final boolean valid;
        private final String text;

        private VALIDITY_OUTPUT(boolean valid, String text) {
            this.valid = valid;
            this.text = text;
        }

        public boolean isValid() {
            return valid;
        }

        public String getText() {
            return text;
        }
    }

    private StMonitoringEditorUtils() {
    }

    /**
     * Checks a value typed in the given view base. A text (STRING base) may hold at most maximum
     * characters; a REAL or LREAL value must be a finite number that fits its type; any other value
     * must parse in its base, also written as "16#FF", and lie between minimum and maximum. In a
     * non-decimal base (hex, octal, binary) the bit pattern of a signed type is accepted too, so
     * "FFFF" is valid for an INT.
     */
    public static VALIDITY_OUTPUT checkValidity(NumericBase viewBase, long minimum, long maximum,
            String datatype, String userValue) {
        // For text, maximum is a character limit, not a numeric bound. The value is not trimmed,
        // so spaces count toward it.
        if (viewBase == BASE.STRING) {
            return userValue.length() > maximum ? VALIDITY_OUTPUT.VARIABLE_SIZE_EXCEEDED_LIMIT : VALIDITY_OUTPUT.VALID;
        }
        String text = userValue.trim();
        // Blank input is a format error in every numeric base.
        if (text.isEmpty()) {
            return VALIDITY_OUTPUT.INVALID_NUMBER_FORMAT;
        }
        if (viewBase == BASE.FLOAT || viewBase == BASE.DOUBLE) {
            try {
                double value = Double.parseDouble(text);
                if (Double.isNaN(value) || Double.isInfinite(value)) {
                    return VALIDITY_OUTPUT.INVALID_NUMBER_FORMAT;
                }
                // Only REAL is narrowed to float range, while LREAL takes any finite double. For
                // example, 1e39 fails for REAL but passes for LREAL; minimum and maximum are not
                // used here.
                if (Iec61131Constants.DATATYPES.REAL.name().equals(datatype) && Math.abs(value) > Float.MAX_VALUE) {
                    return value > 0 ? VALIDITY_OUTPUT.VALUE_GREATER_THAN_MAXIMUM : VALIDITY_OUTPUT.VALUE_LESS_THAN_MINIMUM;
                }
                return VALIDITY_OUTPUT.VALID;
            } catch (NumberFormatException ex) {
                return VALIDITY_OUTPUT.INVALID_NUMBER_FORMAT;
            }
        }
        // A base that is not a DECIMAL_BASE is rejected.
        if (!(viewBase instanceof DECIMAL_BASE base)) {
            return VALIDITY_OUTPUT.INVALID_NUMBER_FORMAT;
        }
        // The table accepts IEC-style literals and reads only the digits after '#'.
        if (text.contains("#")) {
            // Example: "16#FF" becomes "FF". The radix before '#' is not compared with the view
            // base.
            text = text.substring(text.indexOf('#') + 1);
        }
        long value;
        try {
            value = base.convertViewToModel(text, datatype);
        } catch (NumberFormatException ex) {
            return VALIDITY_OUTPUT.INVALID_NUMBER_FORMAT;
        }
        // Example: a 16-bit INT with minimum -32768, viewed in hex, accepts "FFFF" = 65535 because
        // it is below 1 << 16 = 65536. Typed in decimal, 65535 would exceed the maximum.
        if (base != DECIMAL_BASE.DEC && minimum < 0 && value >= 0
                && Iec61131Constants.DATATYPES.contains(datatype)) {
            int bits = Iec61131Constants.DATATYPES.valueOf(datatype).getBitsize();
            // 64-bit types are left out because 1L << 64 wraps to 1 in Java.
            if (bits < 64 && value < (1L << bits)) {
                return VALIDITY_OUTPUT.VALID;
            }
        }
        if (value > maximum) {
            return VALIDITY_OUTPUT.VALUE_GREATER_THAN_MAXIMUM;
        }
        if (value < minimum) {
            return VALIDITY_OUTPUT.VALUE_LESS_THAN_MINIMUM;
        }
        return VALIDITY_OUTPUT.VALID;
    }

    /**
     * The rows a write of this row sends to the device: the characters of a text variable, or the
     * row itself.
     */
    public static List<StMonitoringVariableVarmap> getRowModelMonitoringVariable(StMonitoringVariableVarmap mvv) {
        List<StMonitoringVariableVarmap> rows = new ArrayList<>();
        // A text row is written as its character rows; the parent row itself is not sent.
        if (mvv.isText()) {
            rows.addAll(mvv.children());
        } else {
            rows.add(mvv);
        }
        return rows;
    }
}
