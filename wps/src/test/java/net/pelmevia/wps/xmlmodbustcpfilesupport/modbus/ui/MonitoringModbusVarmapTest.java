package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A monitored value shown in a non-decimal base keeps only its datatype's bits; a 64-bit type
 * keeps all of them, so its value is shown, not 0.
 */
public class MonitoringModbusVarmapTest {

    @Test
    public void hexViewOfSixtyFourBitTypeShowsItsValue() {
        // Only the datatype's bits are kept: -1 as a BYTE keeps its low 8 bits, all set, so it
        // shows as "ff".
        assertEquals("ff", MonitoringModbusVarmap.DECIMAL_BASE.HEX.convertModelToView(-1L, "BYTE"));
        // A 64-bit LWORD keeps every bit, so 0x12ab shows as itself rather than being masked down
        // to 0.
        assertEquals("12ab", MonitoringModbusVarmap.DECIMAL_BASE.HEX.convertModelToView(0x12abL, "LWORD"));
    }
}
