package net.pelmevia.wps.stfilesupport.monitoring.ui;

import org.openide.util.NbBundle;

/**
 * Accessors for the localized strings of this package; each method name mirrors the key it reads.
 */
class Bundle {

    static String HEXADECIMAL() {
        // The text is read on each call from this package's Bundle for the current locale. A
        // missing key throws MissingResourceException.
        return NbBundle.getMessage(Bundle.class, "HEXADECIMAL");
    }

    static String DECIMAL() {
        return NbBundle.getMessage(Bundle.class, "DECIMAL");
    }

    static String OCTAL() {
        return NbBundle.getMessage(Bundle.class, "OCTAL");
    }

    static String BINARY() {
        return NbBundle.getMessage(Bundle.class, "BINARY");
    }

    static String COLUMNS_VARIABLE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_VARIABLE");
    }

    static String COLUMNS_DATATYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_DATATYPE");
    }

    static String COLUMNS_MONITORING_VALUE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_MONITORING_VALUE");
    }

    static String COLUMNS_VIEW_AS() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_VIEW_AS");
    }

    static String MONITORING_VARIABLE_STATUS_OK() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_OK");
    }

    static String MONITORING_VARIABLE_STATUS_DEVICE() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_DEVICE");
    }

    static String MONITORING_VARIABLE_READ_FAILURE() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_READ_FAILURE");
    }

    static String INVALID_NUMBER_FORMAT() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NUMBER_FORMAT");
    }

    static String VALUE_GREATER_THAN_MAXIMUM() {
        return NbBundle.getMessage(Bundle.class, "VALUE_GREATER_THAN_MAXIMUM");
    }

    static String VALUE_LESS_THAN_MINIMUM() {
        return NbBundle.getMessage(Bundle.class, "VALUE_LESS_THAN_MINIMUM");
    }

    static String VARIABLE_SIZE_EXCEEDED_LIMIT() {
        return NbBundle.getMessage(Bundle.class, "VARIABLE_SIZE_EXCEEDED_LIMIT");
    }

    /**
     * Holds only static accessors and is never instantiated.
     */
    private Bundle() {
    }
}
