/*
 * Gives typed, static access to the localized texts of the Modbus UI package: each method names
 * one key of the package's Bundle resource and returns its text for the current locale through
 * NbBundle. Callers get compile-time checked names instead of raw key strings. Methods without
 * parameters return the text as stored. Methods with parameters fill the pattern's numbered
 * placeholders in the order the arguments are passed. Nothing is cached here, so every call
 * performs a fresh lookup.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes of this UI package can reach these texts; passing Bundle.class
 * tells NbBundle to resolve the resource named Bundle in this same package, including
 * locale-specific variants, through this class's class loader.
 */
class Bundle {

    /**
     * A key absent from the resource makes NbBundle throw MissingResourceException at call time
     * rather than at build time, so renaming a key in the properties file needs the matching
     * string changed here too.
     */
    static String MONITORING_VARIABLE_STATUS_OK() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_OK");
    }

    static String MONITORING_VARIABLE_READ_FAILURE() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_READ_FAILURE");
    }

    static String CUSTOM() {
        return NbBundle.getMessage(Bundle.class, "CUSTOM");
    }

    static String BINARY() {
        return NbBundle.getMessage(Bundle.class, "BINARY");
    }

    static String OCTAL() {
        return NbBundle.getMessage(Bundle.class, "OCTAL");
    }

    /**
     * The number base names, like CUSTOM and IPV4, are plain labels with no arguments; changing
     * how a value is shown must be done by their callers, since these methods only return text.
     */
    static String DECIMAL() {
        return NbBundle.getMessage(Bundle.class, "DECIMAL");
    }

    static String HEXADECIMAL() {
        return NbBundle.getMessage(Bundle.class, "HEXADECIMAL");
    }

    static String IPV4() {
        return NbBundle.getMessage(Bundle.class, "IPV4");
    }

    /**
     * Validation messages in this group take no arguments, so any limit they mention must be
     * written into the resource text itself.
     */
    static String VARIABLE_SIZE_EXCEEDED_LIMIT() {
        return NbBundle.getMessage(Bundle.class, "VARIABLE_SIZE_EXCEEDED_LIMIT");
    }

    static String VALUE_GREATER_THAN_MAXIMUM() {
        return NbBundle.getMessage(Bundle.class, "VALUE_GREATER_THAN_MAXIMUM");
    }

    static String VALUE_LESS_THAN_MINIMUM() {
        return NbBundle.getMessage(Bundle.class, "VALUE_LESS_THAN_MINIMUM");
    }

    static String INVALID_NUMBER_FORMAT() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NUMBER_FORMAT");
    }

    static String MONITORING_VARIABLE_STATUS_DEVICE() {
        return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_DEVICE");
    }

    /**
     * Column header texts; changing a key here renames the header only if the resource holds that
     * key.
     */
    static String COLUMNS_VARIABLE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_VARIABLE");
    }

    static String COLUMNS_DATATYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_DATATYPE");
    }

    static String COLUMNS_VIEW_AS() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_VIEW_AS");
    }

    static String COLUMNS_INITIAL_VALUE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_INITIAL_VALUE");
    }

    static String COLUMNS_MONITORING_VALUE() {
        return NbBundle.getMessage(Bundle.class, "COLUMNS_MONITORING_VALUE");
    }

    static String LBL_Group_Settings() {
        return NbBundle.getMessage(Bundle.class, "LBL_Group_Settings");
    }

    static String LBL_Group_Diagnostics() {
        return NbBundle.getMessage(Bundle.class, "LBL_Group_Diagnostics");
    }

    static String LBL_LoadingVariables() {
        return NbBundle.getMessage(Bundle.class, "LBL_LoadingVariables");
    }

    /**
     * Keys containing dots cannot be Java identifiers, so each dot becomes an underscore in the
     * method name while the string passed to NbBundle keeps the dots.
     */
    static String ModbusTcpSlavePanel_error_invalidIPv4() {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.invalidIPv4");
    }

    static String ModbusTcpSlavePanel_error_invalidName() {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.invalidName");
    }

    static String ModbusTcpSlavePanel_error_duplicateName() {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.duplicateName");
    }

    /**
     * Both arguments are passed through MessageFormat, so the first fills {0} and the second fills
     * {1}; a pattern such as "between {0} and {1}" called with 1 and 10 yields "between 1 and 10".
     * Swapping the arguments swaps the bounds in the message.
     */
    static String ModbusTcpSlavePanel_error_unitIdRange(Object minimum_unit_id, Object maximum_unit_id) {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.unitIdRange", minimum_unit_id, maximum_unit_id);
    }

    /**
     * Integer arguments are formatted with the locale's number grouping, so a maximum of 65535
     * shows as "65,535" in an English locale; pass a String if the digits must appear ungrouped.
     */
    static String ModbusTcpSlavePanel_error_portRange(Object minimum_port, Object maximum_port) {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.portRange", minimum_port, maximum_port);
    }

    static String ModbusTcpSlavePanel_error_timeoutRange(Object minimum_timeout, Object maximum_timeout) {
        return NbBundle.getMessage(Bundle.class, "ModbusTcpSlavePanel.error.timeoutRange", minimum_timeout, maximum_timeout);
    }

    static String ModbusRtuSlavePanel_error_invalidName() {
        return NbBundle.getMessage(Bundle.class, "ModbusRtuSlavePanel.error.invalidName");
    }

    static String ModbusRtuSlavePanel_error_duplicateName() {
        return NbBundle.getMessage(Bundle.class, "ModbusRtuSlavePanel.error.duplicateName");
    }

    static String ModbusRtuSlavePanel_error_addressRange(Object minimum_address, Object maximum_address) {
        return NbBundle.getMessage(Bundle.class, "ModbusRtuSlavePanel.error.addressRange", minimum_address, maximum_address);
    }

    static String ModbusRtuSlavePanel_error_timeoutRange(Object minimum_timeout, Object maximum_timeout) {
        return NbBundle.getMessage(Bundle.class, "ModbusRtuSlavePanel.error.timeoutRange", minimum_timeout, maximum_timeout);
    }

    /**
     * Option labels for the request panel; each method returns a single fixed text with no
     * formatting.
     */
    static String ModbusRequestPanel_SET_TO_ZERO() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.SET_TO_ZERO");
    }

    static String ModbusRequestPanel_KEEP_LAST_VALUE() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.KEEP_LAST_VALUE");
    }

    static String ModbusRequestPanel_FC_06() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_06");
    }

    static String ModbusRequestPanel_FC_05() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_05");
    }

    static String ModbusRequestPanel_FC_04() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_04");
    }

    static String ModbusRequestPanel_FC_03() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_03");
    }

    static String ModbusRequestPanel_FC_02() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_02");
    }

    static String ModbusRequestPanel_FC_01() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_01");
    }

    static String ModbusRequestPanel_FC_16() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_16");
    }

    static String ModbusRequestPanel_FC_15() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.FC_15");
    }

    static String ModbusRequestPanel_TG_00() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_00");
    }

    static String ModbusRequestPanel_TG_01() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_01");
    }

    static String ModbusRequestPanel_TG_02() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_02");
    }

    static String ModbusRequestPanel_OFFSET_0() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.OFFSET_0");
    }

    static String ModbusRequestPanel_OFFSET_1() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.OFFSET_1");
    }

    static String ModbusRequestPanel_error_invalidConfig() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.invalidConfig");
    }

    static String ModbusRequestPanel_error_triggerVariable() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.triggerVariable");
    }

    static String ModbusRequestPanel_error_outputVariable() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.outputVariable");
    }

    /**
     * Follows the same two-placeholder rule as the other range messages: the minimum fills {0} and
     * the maximum fills {1}.
     */
    static String ModbusRequestPanel_error_cycleTime(Object minimum_cycle_time, Object maximum_cycle_time) {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.cycleTime", minimum_cycle_time, maximum_cycle_time);
    }

    static String ModbusRequestPanel_error_invalidName() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.invalidName");
    }

    static String ModbusRequestPanel_error_duplicateName() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.duplicateName");
    }

    static String ModbusRequestPanel_error_noFunction() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.noFunction");
    }

    /**
     * The bounds are typed as Object, so any value whose MessageFormat rendering fits the pattern
     * may be passed.
     */
    static String ModbusRequestPanel_error_initialAddress(Object minimum_data_address, Object maximum_data_address) {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.initialAddress", minimum_data_address, maximum_data_address);
    }

    static String ModbusRequestPanel_error_length(Object minimum_length, Object maximum_length) {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.error.length", minimum_length, maximum_length);
    }

    static String LBL_Event_Variable() {
        return NbBundle.getMessage(Bundle.class, "LBL_Event_Variable");
    }

    static String LBL_Group_Variable() {
        return NbBundle.getMessage(Bundle.class, "LBL_Group_Variable");
    }

    /**
     * The last text accessor; adding a new key means adding a method in the same shape, with the
     * exact key string.
     */
    static String EDIT_DIALOG() {
        return NbBundle.getMessage(Bundle.class, "EDIT_DIALOG");
    }

    /**
     * The private constructor blocks instances, because every member is static.
     */
    private Bundle() {
    }
}
