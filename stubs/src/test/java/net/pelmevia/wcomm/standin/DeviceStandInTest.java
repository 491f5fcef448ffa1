package net.pelmevia.wcomm.standin;

import static org.junit.Assert.assertArrayEquals;

import net.pelmevia.wcomm.modbus.Register;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPHelper;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPMaster;

import org.junit.Test;

public class DeviceStandInTest {

    @Test
    public void registersWrittenThroughTheGatewayReadBack() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.50");
        standIn.start("127.0.0.1", 0, true);
        ModbusTCPHelper client = new ModbusTCPHelper(new ModbusTCPMaster.Builder().hostAddress("127.0.0.1").port(standIn.getPort()).build());
        try {
            client.setTimeout(5000);
            client.connect();
            client.subscribeClient("USB/@0");
            client.writeMultipleRegisters((short) 100, new short[]{0x1234, (short) 0xBEEF});
            client.writeSingleRegister((short) 102, (short) 7);
            Register[] registers = client.readHoldingRegisters((short) 100, (short) 3);
            assertArrayEquals(new byte[][]{{0x12, 0x34}, {(byte) 0xBE, (byte) 0xEF}, {0, 7}}, Register.convertRegistersToByteArrays(registers));
        } finally {
            client.disconnect();
            standIn.stop();
        }
    }
}
