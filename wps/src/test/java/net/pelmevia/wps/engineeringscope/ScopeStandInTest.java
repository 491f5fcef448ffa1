package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeSampling;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.VariableName;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

import org.junit.Test;

/**
 * The engineering scope (job 61) asks the device's scope port for a variable and plots the words
 * it streams: a value written into the device's memory (as online monitoring writes it) comes
 * back on the scope, scaled by the variable's decimal digits.
 */
public class ScopeStandInTest {

    private static final String CONNECTION = "Ethernet/127.0.0.1@1#0#0#1000#256";

    @Test
    public void scopeStreamsTheValueWrittenIntoDeviceMemory() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        standIn.startScope("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1", String.valueOf(standIn.getPort()), CONNECTION);
            // connecting (job 42) identifies the device first
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new java.util.ArrayList<>(), "PLC300", "1.00"));
            byte[] value = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) -125).array();
            assertEquals(CommunicationSupportProvider.Status.OK, provider.writeData((short) 1, 0x10, (short) 16, (byte) 0, value));

            ScopeVariable variable = new ScopeVariable();
            VariableText text = new VariableText();
            text.setText("Speed");
            variable.setVariableName(new VariableName());
            variable.getVariableName().setVariableText(text);
            variable.setDatatype("INT");
            variable.setDecimalDigits(1);
            variable.setId(1);
            variable.setIndex(0x10);
            variable.setProcessor(1);
            variable.setUnit("rpm");
            ScopeSampling sampling = new ScopeSampling();
            sampling.setValue("500");
            Device device = new Device(1, "PLC300", "1.00", "127.0.0.1", standIn.getScopePort(), 4,
                    List.of(variable), List.of(variable), List.of(sampling));
            device.setSamplingRate(500);

            try (Socket socket = new Socket("127.0.0.1", device.getTcpPort())) {
                socket.getOutputStream().write(Scope.request(device));
                byte[] block = new byte[Scope.BLOCK_SIZE];
                new DataInputStream(socket.getInputStream()).readFully(block);
                ByteBuffer words = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                Channel first = device.getChannels().get(0);
                assertEquals(-12.5, Scope.decode(first, words.getInt(0)), 1e-9);
                assertEquals(-12.5, Scope.decode(first, words.getInt(63 * 4)), 1e-9);
                // the second channel is unused: zeros
                assertEquals(0, words.getInt(64 * 4));
            }
        } finally {
            standIn.stop();
        }
    }
}
