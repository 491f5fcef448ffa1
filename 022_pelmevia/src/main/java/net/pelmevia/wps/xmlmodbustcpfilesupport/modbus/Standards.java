/*
 * Holds default values, all kept as strings, for new Modbus device and request entries. The
 * private constructor throws, so the class cannot be instantiated, not even by reflection.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus;

public class Standards {

    private Standards() {
        throw new IllegalStateException("Utility class");
    }

    public static final String DEVICE_RESPONSE_TIMEOUT = "1000";

    public static final String DEVICE_UNIT_ID = "255";

    public static final String DEVICE_PORT = "502";

    public static final String ENABLE = "1";

    public static final String DEVICE_VARIABLE_DATATYPE = "MODBUS";

    public static final String REQUEST_VARIABLE_DATATYPE = "MB_REQUEST";

    public static final String REQUEST_LENGTH = "1";

    /**
     * Unlike the other numeric defaults, this address is written in hexadecimal with a 0x prefix,
     * so whatever parses it must accept that form.
     */
    public static final String REQUEST_INITIAL_DATA_ADDRESS = "0x0000";

    public static final String REQUEST_CYCLE_TIME = "1000";

    public static final String REQUEST_CYCLE_TIME_COUNTER = "0";

    public static final String RTU_STD_CONNECTION_ID = "1";

}
