package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeConfig;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.junit.Test;

/**
 * The engineering scope offers the devices whose catalogue version holds scope_variables;
 * the PLC300's variables, read from the catalogue as the add-device dialog reads them, are sampled
 * from the device's scope port: a value written into the device's memory comes back scaled.
 */
public class ScopeCatalogueTest {

    @Test
    public void catalogueVariableIsSampledFromTheDevice() throws Exception {
        // Only PLC300 versions that have scope support are listed. 1.00 must be one of them or
        // there is no catalogue to read.
        List<String> versions = Arrays.asList(EqmtInfo.listIfHas(EqmtInfo.versions("PLC300"), true,
                ScopeController.DEVICE_VERSION_SUPPORT_SCOPE, null));
        assertTrue(versions.toString(), versions.contains("1.00"));
        ScopeConfig config = ScopeSaveRestore.getDeviceScopeVariableList("PLC300", "1.00");
        // Holds the catalogue's %MW16 entry. Both the memory write and the sampled channel below
        // depend on it.
        ScopeVariable mw16 = null;
        for (ScopeVariable variable : config.getScopeVariableList().getScopeVariable()) {
            if ("%MW16".equals(variable.getVariableName().getVariableText().getText())) {
                mw16 = variable;
            }
        }

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        standIn.startScope("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            // The device is identified before anything is written to its memory.
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            // 1234 as a little-endian INT. It is expected back as 123.4, i.e. 1234 / 10.
            byte[] value = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1234).array();
            // The write goes to the processor and index the catalogue gives %MW16, 16 bits wide,
            // so the scope samples the same word.
            assertEquals(CommunicationSupportProvider.Status.OK,
                    provider.writeData(mw16.getProcessor().shortValue(), mw16.getIndex(), (short) 16, (byte) 0, value));

            // All catalogue variables are passed as known, but only mw16 is sampled.
            Device device = new Device(1, "PLC300", "1.00", "127.0.0.1", standIn.getScopePort(), 4,
                    config.getScopeVariableList().getScopeVariable(), List.of(mw16),
                    config.getScopeSamplingList().getScopeSampling());
            // The catalogue's sampling list must offer 1000 for this device.
            assertTrue(device.getSamplingMap().toString(), device.getSamplingMap().containsValue(1000));
            try (Socket socket = new Socket("127.0.0.1", device.getTcpPort())) {
                socket.getOutputStream().write(Scope.request(device));
                byte[] block = new byte[Scope.BLOCK_SIZE];
                new DataInputStream(socket.getInputStream()).readFully(block);
                // The block's first 4-byte word is the first sample of channel 0.
                int word = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
                assertEquals(123.4, Scope.decode(device.getChannels().get(0), word), 1e-9);
            }
        } finally {
            standIn.stop();
        }
    }
}
