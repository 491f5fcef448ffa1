/*
 * Turns message keys into localized strings through NbBundle.getMessage. Each key is looked up in
 * the resource bundle that belongs to this class's package. There is one static method per key, so
 * callers such as the column enums and LadderInvalid use a method name instead of a raw key
 * string. A key missing from the bundle makes NbBundle throw MissingResourceException.
 */
package net.pelmevia.wps.xmlladderapi;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * The three arguments fill the message's placeholders {0}, {1} and {2} in order. LadderInvalid
     * passes the file revision, the ladder revision and the upper-cased application name.
     */
    static String LadderIncompatibleMessage(Object File_rev, Object Editor_rev, Object App_name) {
        return NbBundle.getMessage(Bundle.class, "LadderIncompatibleMessage", File_rev, Editor_rev, App_name);
    }

    /**
     * Column header keys follow: each method returns the text for one column of the error,
     * fault/alarm or message tables.
     */
    static String USER_ERROR_COLUMN_CODE() {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_COLUMN_CODE");
    }

    static String USER_ERROR_COLUMN_DESCRIPTION() {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_COLUMN_DESCRIPTION");
    }

    static String USER_ERROR_COLUMN_HELP() {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_COLUMN_HELP");
    }

    static String USER_FAULTALARM_COLUMN_CODE() {
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_COLUMN_CODE");
    }

    static String USER_FAULTALARM_COLUMN_DESCRIPTION() {
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_COLUMN_DESCRIPTION");
    }

    static String USER_FAULTALARM_COLUMN_HELP() {
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_COLUMN_HELP");
    }

    static String USER_FAULTALARM_COLUMN_TYPE() {
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_COLUMN_TYPE");
    }

    static String USER_MSG_COLUMN_CODE() {
        return NbBundle.getMessage(Bundle.class, "USER_MSG_COLUMN_CODE");
    }

    static String USER_MSG_COLUMN_DESCRIPTION() {
        return NbBundle.getMessage(Bundle.class, "USER_MSG_COLUMN_DESCRIPTION");
    }

    static String USER_MSG_COLUMN_MESSAGE() {
        return NbBundle.getMessage(Bundle.class, "USER_MSG_COLUMN_MESSAGE");
    }

    /**
     * Private constructor: the class only holds static lookups and is never instantiated.
     */
    private Bundle() {
    }
}
