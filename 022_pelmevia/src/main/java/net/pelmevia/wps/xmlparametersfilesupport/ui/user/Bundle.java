/*
 * Gives typed access to this package's localized messages: each static method asks NbBundle for
 * the entry whose key matches the method's own name, resolved through this class. Methods that
 * take arguments pass them on to be placed into the message text. The controller in this package
 * builds its validation messages through these methods, so a key that is missing from the
 * properties resource fails at run time, not at compile time.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package can fetch these messages.
 */
class Bundle {

    static String ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "ADDRESS");
    }

    static String BOOL_WITH_DECIMAL_DIGITS() {
        return NbBundle.getMessage(Bundle.class, "BOOL_WITH_DECIMAL_DIGITS");
    }

    static String BOOL_WITH_UNIT() {
        return NbBundle.getMessage(Bundle.class, "BOOL_WITH_UNIT");
    }

    static String CONFIG_USER_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "CONFIG_USER_PARAMETER");
    }

    /**
     * Takes the lower and upper limit of the default value; the controller passes floats for real
     * types and strings for integer types, and the message text formats whatever it receives.
     */
    static String DEFAULT_SIZE(Object lower_size_limit, Object upper_size_limit) {
        return NbBundle.getMessage(Bundle.class, "DEFAULT_SIZE", lower_size_limit, upper_size_limit);
    }

    static String EDIT_DIALOG() {
        return NbBundle.getMessage(Bundle.class, "EDIT_DIALOG");
    }

    static String EDIT_POPUP() {
        return NbBundle.getMessage(Bundle.class, "EDIT_POPUP");
    }

    /**
     * Takes the name of the charset the description could not be encoded in.
     */
    static String ENCODE_ERROR(Object encoding_name) {
        return NbBundle.getMessage(Bundle.class, "ENCODE_ERROR", encoding_name);
    }

    static String EXPORT_TABLE() {
        return NbBundle.getMessage(Bundle.class, "EXPORT_TABLE");
    }

    static String FACTORY_SETTINGS() {
        return NbBundle.getMessage(Bundle.class, "FACTORY_SETTINGS");
    }

    static String FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "FUNCTION");
    }

    /**
     * Takes the maximum allowed length of the description text.
     */
    static String FUNCTION_SIZE(Object description_size_limit) {
        return NbBundle.getMessage(Bundle.class, "FUNCTION_SIZE", description_size_limit);
    }

    static String HEADER_TOOLTIP() {
        return NbBundle.getMessage(Bundle.class, "HEADER_TOOLTIP");
    }

    static String HEX_WITH_DECIMAL_DIGITS() {
        return NbBundle.getMessage(Bundle.class, "HEX_WITH_DECIMAL_DIGITS");
    }

    static String HEX_WITH_UNIT() {
        return NbBundle.getMessage(Bundle.class, "HEX_WITH_UNIT");
    }

    static String HIDE_GROUP() {
        return NbBundle.getMessage(Bundle.class, "HIDE_GROUP");
    }

    static String HIDE_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "HIDE_PARAMETER");
    }

    static String HIDE_UNHIDE_PARAMETERS() {
        return NbBundle.getMessage(Bundle.class, "HIDE_UNHIDE_PARAMETERS");
    }

    static String IMPORT_TABLE() {
        return NbBundle.getMessage(Bundle.class, "IMPORT_TABLE");
    }

    static String INVALID_NUMBER_FORMAT() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NUMBER_FORMAT");
    }

    static String MAXIMUM() {
        return NbBundle.getMessage(Bundle.class, "MAXIMUM");
    }

    static String MAXIMUM_GREATER_SIZE(Object upper_size_limit) {
        return NbBundle.getMessage(Bundle.class, "MAXIMUM_GREATER_SIZE", upper_size_limit);
    }

    /**
     * The controller passes the datatype's own largest value here, as a string.
     */
    static String MAXIMUM_LESS_SIZE(Object upper_size_limit) {
        return NbBundle.getMessage(Bundle.class, "MAXIMUM_LESS_SIZE", upper_size_limit);
    }

    static String MINIMUM() {
        return NbBundle.getMessage(Bundle.class, "MINIMUM");
    }

    /**
     * The controller passes the datatype's own smallest value here, as a string.
     */
    static String MINIMUM_GREATER_SIZE(Object lower_size_limit) {
        return NbBundle.getMessage(Bundle.class, "MINIMUM_GREATER_SIZE", lower_size_limit);
    }

    /**
     * The controller passes the entered maximum, the bound the entered minimum went above.
     */
    static String MINIMUM_LESS_SIZE(Object upper_size_limit) {
        return NbBundle.getMessage(Bundle.class, "MINIMUM_LESS_SIZE", upper_size_limit);
    }

    static String MONITORED() {
        return NbBundle.getMessage(Bundle.class, "MONITORED");
    }

    static String NUMBER() {
        return NbBundle.getMessage(Bundle.class, "NUMBER");
    }

    static String READ_GROUP() {
        return NbBundle.getMessage(Bundle.class, "READ_GROUP");
    }

    static String READ_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "READ_PARAMETER");
    }

    static String READ_TABLE() {
        return NbBundle.getMessage(Bundle.class, "READ_TABLE");
    }

    static String REAL_WITH_DECIMAL_DIGITS() {
        return NbBundle.getMessage(Bundle.class, "REAL_WITH_DECIMAL_DIGITS");
    }

    static String SEARCH_LABEL() {
        return NbBundle.getMessage(Bundle.class, "SEARCH_LABEL");
    }

    static String SEARCH_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "SEARCH_PARAMETER");
    }

    static String SELECT_GROUPS() {
        return NbBundle.getMessage(Bundle.class, "SELECT_GROUPS");
    }

    static String SELECT_PARAMETERS() {
        return NbBundle.getMessage(Bundle.class, "SELECT_PARAMETERS");
    }

    static String TYPE() {
        return NbBundle.getMessage(Bundle.class, "TYPE");
    }

    static String UNHIDE_GROUP() {
        return NbBundle.getMessage(Bundle.class, "UNHIDE_GROUP");
    }

    static String UNHIDE_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "UNHIDE_PARAMETER");
    }

    static String UNIT() {
        return NbBundle.getMessage(Bundle.class, "UNIT");
    }

    /**
     * Takes the maximum allowed length of the unit text.
     */
    static String UNIT_SIZE(Object unit_size_limit) {
        return NbBundle.getMessage(Bundle.class, "UNIT_SIZE", unit_size_limit);
    }

    static String USER() {
        return NbBundle.getMessage(Bundle.class, "USER");
    }

    static String WRITE_GROUP() {
        return NbBundle.getMessage(Bundle.class, "WRITE_GROUP");
    }

    static String WRITE_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "WRITE_PARAMETER");
    }

    static String WRITE_TABLE() {
        return NbBundle.getMessage(Bundle.class, "WRITE_TABLE");
    }

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * lookups.
     */
    private Bundle() {
    }
}
