/*
 * Base for Modbus controllers. It names the layout folders, directory names, file extensions and
 * binary file names for the TCP and RTU variants. Subclasses supply loading and access to the
 * bound Modbus model.
 */
package net.pelmevia.wps.xmlmodbustcpapi;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;

public abstract class AbstractModbusController implements MainModbusProvider {
    
    public static final String MODBUS_TCP_ACTIONS_FOLDER = "Loaders/folder/ModbusTcp/Actions";
    public static final String MODBUS_TCP_FOLDER = "modbus-tcp";
    public static final String MODBUS_TCP_EXTENSION = ".xmt";
    public static final String MODBUS_TCP_BIN = "modbus-tcp.bin";
    
    public static final String MODBUS_RTU_ACTIONS_FOLDER = "Loaders/folder/ModbusRtu/Actions";
    public static final String MODBUS_RTU_FOLDER = "modbus-rtu";
    public static final String MODBUS_RTU_EXTENSION = ".xmr";
    public static final String MODBUS_RTU_BIN = "modbus-rtu.bin";
    
    /**
     * Returns the bound root; its masterRtu and masterTcp getters may return null.
     */
    public abstract Modbus getModel();
    
    public abstract void load();
    
}
