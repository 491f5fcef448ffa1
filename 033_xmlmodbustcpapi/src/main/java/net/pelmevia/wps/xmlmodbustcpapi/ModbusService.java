/*
 * Shared Modbus constants: node status values, a fixed file name per protocol, and byte codes
 * telling TCP (0) from RTU (1).
 */
package net.pelmevia.wps.xmlmodbustcpapi;

public class ModbusService {
    
    public enum NODE_STATUS {
        ONLINE,
        ERROR,
        WARNING,
        EDIT,
    }
    
    public static final String MODBUS_RTU_FILE = "modbus.xmr";
    public static final String MODBUS_TCP_FILE = "modbus.xmt";
    
    public static final byte MODBUS_TCP_PROTOCOL = 0;
    public static final byte MODBUS_RTU_PROTOCOL = 1;

}
