package net.pelmevia.wps.ethernetmemorytrend;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;

import org.junit.Test;

/**
 * The Ethernet memory trend validates its settings, then sends processor and address of its 4 channels and no
 * sampling period; the device then streams 1024-byte blocks, 64 words per channel, which the
 * trend reads as its channel's data type.
 */
public class MemoryTrendStandInTest {

    @Test
    public void handshakeWithoutSamplingPeriodGetsBlocksOfTheAddressedWords() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        standIn.startScope("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            // connecting identifies the device first
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new java.util.ArrayList<>(), "PLC300", "1.00"));
            // 2.5f as a little-endian REAL, written 32 bits wide at processor 2, address 8.
            byte[] real = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(2.5f).array();
            assertEquals(CommunicationSupportProvider.Status.OK, provider.writeData((short) 2, 8, (short) 32, (byte) 0, real));

            ScopeModel model = new ScopeModel();
            // The default channels are replaced by TOTAL_CHANNELS FLOAT32 channels, so each one
            // reads its words as floats.
            model.getChannels().clear();
            for (int c = 0; c < ScopeModel.TOTAL_CHANNELS; c++) {
                model.getChannels().add(new Channel(c, Channel.types.FLOAT32, true));
            }
            // Only channel 1 points at the written word. Channel 0's block is expected to read 0.
            model.getChannels().get(1).setProcessor(2);
            model.getChannels().get(1).setAddress(8);
            // connecting first validates the model: a host that is no IP address is refused
            model.setHostname("10.1.76");
            assertEquals(1, model.validateModel().size());
            model.setHostname("127.0.0.1");
            model.setPort(standIn.getScopePort());
            assertEquals(java.util.List.of(), model.validateModel());

            // Two little-endian ints per channel, processor then address: 4 channels × 2 × 4 = 32
            // bytes. No sampling period follows.
            ByteBuffer handshake = ByteBuffer.allocate(model.getChannels().size() * 2 * 4).order(ByteOrder.LITTLE_ENDIAN);
            model.getChannels().forEach(channel -> handshake.putInt(channel.getProcessor()).putInt(channel.getAddress()));
            try (Socket socket = new Socket(model.getHostname(), model.getPort())) {
                socket.getOutputStream().write(handshake.array());
                byte[] block = new byte[1024];
                new DataInputStream(socket.getInputStream()).readFully(block);
                ByteBuffer words = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                // With 64 words per channel, channel 1 spans words 64..127. Offsets are in bytes,
                // hence × 4.
                int perChannel = ScopeModel.MAX_POINTS_CHANNEL / ScopeModel.TOTAL_CHANNELS;
                assertEquals(2.5f, Float.intBitsToFloat(words.getInt(perChannel * 4)), 0f);
                assertEquals(2.5f, Float.intBitsToFloat(words.getInt((2 * perChannel - 1) * 4)), 0f);
                // Word 0 is channel 0's first sample.
                assertEquals(0, words.getInt(0));
            }
        } finally {
            standIn.stop();
        }
    }
}
