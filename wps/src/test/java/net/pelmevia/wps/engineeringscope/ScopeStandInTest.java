package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeSampling;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.VariableName;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

import org.jfree.data.Range;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The engineering scope asks the device's scope port for a variable and plots the words
 * it streams: a value written into the device's memory (as online monitoring writes it) comes
 * back on the scope, scaled by the variable's decimal digits.
 */
public class ScopeStandInTest {

    private static final String CONNECTION = "Ethernet/127.0.0.1@1#0#0#1000#256";

    private DeviceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        // The scope port is started next to the communication port; the tests read samples from
        // it.
        standIn.startScope("127.0.0.1", 0, true);
        CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1", String.valueOf(standIn.getPort()), CONNECTION);
        // connecting identifies the device first
        assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new java.util.ArrayList<>(), "PLC300", "1.00"));
        // -125 as a little-endian INT. With one decimal digit the scope shows -12.5 (-125 / 10).
        byte[] value = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) -125).array();
        // A 16-bit write at processor 1, address 0x10: the same word device() samples.
        assertEquals(CommunicationSupportProvider.Status.OK, provider.writeData((short) 1, 0x10, (short) 16, (byte) 0, value));
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.stop();
    }

    /** A device whose first channel samples the INT word at 0x10 with one decimal digit. */
    private Device device() {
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
        // The variable is both known and sampled, and it is the device's only channel with data.
        Device device = new Device(1, "PLC300", "1.00", "127.0.0.1", standIn.getScopePort(), 4,
                List.of(variable), List.of(variable), List.of(sampling));
        // The rate set is the one value the sampling list offers.
        device.setSamplingRate(500);
        return device;
    }

    @Test
    public void scopeStreamsTheValueWrittenIntoDeviceMemory() throws Exception {
        Device device = device();
        try (Socket socket = new Socket("127.0.0.1", device.getTcpPort())) {
            socket.getOutputStream().write(Scope.request(device));
            byte[] block = new byte[Scope.BLOCK_SIZE];
            new DataInputStream(socket.getInputStream()).readFully(block);
            // Samples are 4-byte little-endian words, even for an INT variable.
            ByteBuffer words = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            Channel first = device.getChannels().get(0);
            // Channel 0 fills words 0..63. Its first and last word both carry the written value.
            assertEquals(-12.5, Scope.decode(first, words.getInt(0)), 1e-9);
            assertEquals(-12.5, Scope.decode(first, words.getInt(63 * 4)), 1e-9);
            // the second channel is unused: zeros
            assertEquals(0, words.getInt(64 * 4));
        }
    }

    /**
     * While the scope acquires, a channel on Auto Scale shows its samples: its axis takes their
     * range (it stayed at 0..1, so no curve was seen until Pause).
     */
    @Test
    public void acquiredSamplesAreWithinTheChannelsAxis() throws Exception {
        ScopeController controller = new ScopeController();
        Device device = device();
        Channel channel = device.getChannels().get(0);
        controller.getModel().addDevice(device.getAddress(), device);
        controller.getScopeChartPanel().addChannel(channel);
        controller.getScopeChartPanel().setHorizontalScaling(ScopeChartPanel.MAXIMUM_X_POINTS);
        // start runs on the event queue, where the chart it updates lives.
        SwingUtilities.invokeAndWait(controller.getScope()::start);
        try {
            Range[] axis = new Range[1];
            // Waits at most 100 × 50 ms = 5 s for the first samples. If none arrive, the range
            // check below fails.
            for (int i = 0; i < 100 && channel.getChannelSeries().isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Read on the event queue so pending chart updates land first. The range axis is
            // indexed by channel id.
            SwingUtilities.invokeAndWait(() -> axis[0] = controller.getScopeChartPanel().getChartPanel().getChart()
                    .getXYPlot().getRangeAxis(channel.getChannelId()).getRange());
            assertTrue(axis[0].toString(), axis[0].contains(-12.5));
        } finally {
            // Disconnected in finally so the scope's connection ends even when an assertion fails.
            controller.getScope().disconnectAll();
        }
    }

    /**
     * A new time scale puts the position slider back to 0, and the chart follows: it ends at the
     * last sample again instead of staying shifted by the old position.
     */
    @Test
    public void newTimeScaleDropsTheHorizontalPosition() throws Exception {
        ScopeController controller = new ScopeController();
        Range[] axis = new Range[1];
        SwingUtilities.invokeAndWait(() -> {
            // Scale 1000, position 3, then scale 2000. Only if the position was reset to 0 does
            // the range come out as -2000..0.
            controller.propertyChange(new PropertyChangeEvent(this, "horizontalScale", null, 1000.0));
            controller.propertyChange(new PropertyChangeEvent(this, "horizontalPosition", null, 3.0));
            controller.propertyChange(new PropertyChangeEvent(this, "horizontalScale", null, 2000.0));
            axis[0] = controller.getScopeChartPanel().getChartPanel().getChart().getXYPlot().getDomainAxis(1).getRange();
        });
        // Spans the new scale and ends at 0, the last sample.
        assertEquals(new Range(-2000, 0), axis[0]);
    }
}
