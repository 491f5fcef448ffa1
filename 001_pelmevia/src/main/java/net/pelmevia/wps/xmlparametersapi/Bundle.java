/*
 * Supplies localized texts from this package's NetBeans resource bundle, one static method per
 * key. Each call goes through NbBundle.getMessage with Bundle.class, which finds Bundle.properties
 * in this package and picks the variant for the current default locale. The class is
 * package-private and cannot be instantiated, so only code in this package calls these accessors.
 */
package net.pelmevia.wps.xmlparametersapi;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Each accessor passes its own name as the key, so adding a text means adding a method and a
     * properties key with the same spelling. A missing key makes NbBundle.getMessage throw
     * MissingResourceException at the call, and calls made during enum initialization would then
     * fail that enum's class initialization.
     */
    static String COLUMN_BREAKLINE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_BREAKLINE");
    }

    static String COLUMN_DATATYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DATATYPE");
    }

    static String COLUMN_DEFAULT_VALUE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DEFAULT_VALUE");
    }

    static String COLUMN_DIGITS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DIGITS");
    }

    static String COLUMN_DISPLAY_HMI() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DISPLAY_HMI");
    }

    static String COLUMN_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_FUNCTION");
    }

    static String COLUMN_HELP() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_HELP");
    }

    static String COLUMN_HEXADECIMAL() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_HEXADECIMAL");
    }

    static String COLUMN_MAXIMUM() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_MAXIMUM");
    }

    static String COLUMN_MINIMUM() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_MINIMUM");
    }

    static String COLUMN_MOTOR_STOPPED() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_MOTOR_STOPPED");
    }

    static String COLUMN_OPTIONS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OPTIONS");
    }

    static String COLUMN_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_PARAMETER");
    }

    static String COLUMN_PASSWORD() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_PASSWORD");
    }

    static String COLUMN_READ_ONLY() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_READ_ONLY");
    }

    static String COLUMN_RETENTIVE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RETENTIVE");
    }

    static String COLUMN_UNIT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNIT");
    }

    static String COLUMN_UNITSTR() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNITSTR");
    }

    static String USER_PARAMETERS_LEVEL_1() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_LEVEL_1");
    }

    static String USER_PARAMETERS_LEVEL_2() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_LEVEL_2");
    }

    static String USER_PARAMETERS_LEVEL_3() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_LEVEL_3");
    }

    /**
     * The key name differs from the constant that uses it:
     * USER_PARAMETERS_OPTIONS.WITHOUT_CONFIRMATION takes its display text from this method.
     */
    static String USER_PARAMETERS_OPTIONS_CONFIRM_MODIFICATION() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_OPTIONS_CONFIRM_MODIFICATION");
    }

    static String USER_PARAMETERS_OPTIONS_SAVE_ONLY() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_OPTIONS_SAVE_ONLY");
    }

    static String USER_PARAMETERS_OPTIONS_STOP_MOTOR() {
        return NbBundle.getMessage(Bundle.class, "USER_PARAMETERS_OPTIONS_STOP_MOTOR");
    }

    /**
     * Private constructor: there is no instance state, only the static accessors.
     */
    private Bundle() {
    }
}
