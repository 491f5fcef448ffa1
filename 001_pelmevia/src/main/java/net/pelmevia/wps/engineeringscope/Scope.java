package net.pelmevia.wps.engineeringscope;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsutilities.Log;

import org.jfree.data.xy.XYSeries;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Acquisition of the scope: one TCP connection per device on its scope port. On connect the scope
 * sends, for each of the device's channels, the processor and the index of the variable (two
 * little-endian 32-bit integers; zeros for an unused channel), then the sampling period in
 * microseconds. The device then streams blocks of 1024 bytes: 256 little-endian 32-bit values, 64
 * consecutive samples of each channel in channel order. Samples are plotted one per horizontal
 * unit; integer values are scaled by the variable's decimal digits.
 */
public class Scope implements PropertyChangeListener {

    /**
     * One streamed block: 256 words of 4 bytes.
     */
    public static final int BLOCK_SIZE = 1024;
    public static final int CONNECT_TIMEOUT_MS = 3000;

    private final ScopeController controller;
    /**
     * Keyed by device address; reader threads remove their entry on failure while the event thread
     * starts and stops, hence the concurrent map.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    public Scope(ScopeController controller) {
        this.controller = controller;
    }

    /**
     * Starts listening to the scope panel's start, stop and sampling commands.
     */
    public void init() {
        controller.getScopePanel().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "start":
                start();
                break;
            case "stop":
                disconnectAll();
                controller.getScopePanel().updateStatus(ScopePanel.ScopeStatus.STOPED);
                break;
            case "samplingRate":
                // A new rate while acquiring restarts every device with it.
                if (!connections.isEmpty()) {
                    disconnectAll();
                    start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Connects every device of the scope and starts plotting what they send.
     */
    public void start() {
        int samplingRate = controller.getScopePanel().getSamplingRate();
        for (Device device : new ArrayList<>(controller.getModel().getDeviceMap().values())) {
            device.setSamplingRate(samplingRate);
            // Each start counts samples again from zero, as does the new connection's sample
            // index.
            device.updateNumberOfSamples(0);
            for (Channel channel : device.getEnabledChannels()) {
                prepareSeries(channel);
            }
            Connection connection = new Connection(device);
            // A device that cannot be reached is marked not found; the other devices still start.
            if (connection.open()) {
                connections.put(device.getAddress(), connection);
                connection.start();
                setStatus(device, ChannelProvider.MONITORING_VARIABLE_STATUS.OK);
            } else {
                setStatus(device, ChannelProvider.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
            }
        }
        // The scope falls back to stopped when no device could connect.
        controller.getScopePanel().updateStatus(connections.isEmpty()
                ? ScopePanel.ScopeStatus.STOPED : ScopePanel.ScopeStatus.MONITORING);
        controller.updateChannelTable();
    }

    /**
     * Closes every device connection.
     */
    public void disconnectAll() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
    }

    public boolean isConnected() {
        return !connections.isEmpty();
    }

    private static void prepareSeries(Channel channel) {
        if (channel.getChannelSeriesCollection().getSeriesCount() > 0) {
            channel.getChannelSeriesCollection().getSeries(0).setMaximumItemCount(ScopeChartPanel.MAXIMUM_X_POINTS);
        }
        channel.getChannelSeries().setMaximumItemCount(ScopeChartPanel.MAXIMUM_X_POINTS);
    }

    private void setStatus(Device device, ChannelProvider.MONITORING_VARIABLE_STATUS status) {
        device.getEnabledChannels().forEach(c -> c.setChannelStatus(status));
    }

    /**
     * Request sent to a device: processor and index of each channel, then the sampling period.
     */
    static byte[] request(Device device) {
        List<Channel> channels = device.getChannels();
        // Eight bytes per channel plus the period; with 4 channels the request is 4 * 8 + 4 = 36
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(channels.size() * 8 + 4).order(ByteOrder.LITTLE_ENDIAN);
        for (Channel channel : channels) {
            // A disabled channel still takes its two slots, filled with zeros, so every channel
            // keeps its position.
            buffer.putInt(channel.isChannelEnable() ? channel.getChannelProcessor() : 0);
            buffer.putInt(channel.isChannelEnable() ? channel.getChannelIndex() : 0);
        }
        buffer.putInt(device.getSamplingRate());
        return buffer.array();
    }

    /**
     * The value of one received word for a channel, scaled by its decimal digits.
     */
    static double decode(Channel channel, int word) {
        double value;
        switch (channel.getChannelDatatype()) {
            case USINT:
                // The 8- and 16-bit types read only the low bits of the word and ignore the rest.
                value = Byte.toUnsignedInt((byte) word);
                break;
            case SINT:
                value = (byte) word;
                break;
            case UINT:
                value = Short.toUnsignedInt((short) word);
                break;
            case INT:
                value = (short) word;
                break;
            case UDINT:
                // Widened to long so a word such as 0xFFFFFFFF reads as 4294967295, not -1.
                value = Integer.toUnsignedLong(word);
                break;
            case REAL:
                // Floats are returned as received, without decimal scaling.
                return Float.intBitsToFloat(word);
            case DINT:
            default:
                value = word;
                break;
        }
        // For example, 12345 with 2 decimal digits gives 123.45.
        return value / Math.pow(10, channel.getChannelDecimalsDigits());
    }

    /**
     * One device's connection and the thread that reads its blocks.
     */
    private final class Connection implements Runnable {

        private final Device device;
        private Socket socket;
        private Thread thread;
        private volatile boolean running;
        /**
         * X position of the next sample; only the reader thread changes it.
         */
        private long sample;

        Connection(Device device) {
            this.device = device;
        }

        boolean open() {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(device.getAddress(), device.getTcpPort()), CONNECT_TIMEOUT_MS);
                OutputStream output = socket.getOutputStream();
                output.write(request(device));
                output.flush();
                return true;
            } catch (IOException ex) {
                Log.error(device.getAddress() + ":" + device.getTcpPort() + " " + ex.getMessage());
                // Releases the socket after a failed connect or request.
                close();
                return false;
            }
        }

        void start() {
            running = true;
            thread = new Thread(this, "Scope " + device.getAddress());
            // Daemon, so a read blocked on a silent device does not keep the application running.
            thread.setDaemon(true);
            thread.start();
        }

        void close() {
            // Cleared before the socket closes, so the exception the blocked read then throws is
            // taken as a stop, not a disconnection.
            running = false;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ex) {
                // already closed
            }
        }

        @Override
        public void run() {
            List<Channel> channels = device.getChannels();
            // With 4 channels this gives 1024 / 4 / 4 = 64 samples per channel.
            int perChannel = BLOCK_SIZE / 4 / channels.size();
            byte[] block = new byte[BLOCK_SIZE];
            try {
                DataInputStream input = new DataInputStream(socket.getInputStream());
                while (running) {
                    // Blocks until the whole block has arrived; a closed socket ends the loop
                    // through the catch.
                    input.readFully(block);
                    ByteBuffer buffer = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                    // A fresh array for each block, because it is handed to the event thread.
                    double[][] values = new double[channels.size()][perChannel];
                    for (int c = 0; c < channels.size(); c++) {
                        for (int i = 0; i < perChannel; i++) {
                            values[c][i] = decode(channels.get(c), buffer.getInt());
                        }
                    }
                    // Taken before advancing, so the first block covers x 0 to 63 and the next x
                    // 64 to 127.
                    final long first = sample;
                    sample += perChannel;
                    SwingUtilities.invokeLater(() -> plot(channels, values, first));
                }
            } catch (IOException ex) {
                // Only an unexpected failure gets here; a stop has already cleared running.
                if (running) {
                    // The device went away while acquiring.
                    running = false;
                    connections.remove(device.getAddress());
                    SwingUtilities.invokeLater(() -> {
                        setStatus(device, ChannelProvider.MONITORING_VARIABLE_STATUS.READ_FAILURE);
                        controller.updateChannelTable();
                        if (connections.isEmpty()) {
                            controller.getScopePanel().updateStatus(ScopePanel.ScopeStatus.STOPED);
                        }
                    });
                    DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                            Bundle.Scope_disconnection(device.getAddress()), NotifyDescriptor.WARNING_MESSAGE));
                }
            }
        }

        /**
         * Adds a block to the channels: always to the full record, and to the chart unless the
         * scope is paused, where each channel on Auto Scale fits its axis to its samples.
         */
        private void plot(List<Channel> channels, double[][] values, long first) {
            boolean paused = controller.getScopePanel().getStatus() == ScopePanel.ScopeStatus.PAUSED;
            double last = first;
            for (int c = 0; c < channels.size(); c++) {
                Channel channel = channels.get(c);
                if (!channel.isChannelEnable()) {
                    continue;
                }
                XYSeries continuous = channel.getChannelContinuousSeriesCollection().getSeries(0);
                XYSeries shown = channel.getChannelSeriesCollection().getSeries(0);
                for (int i = 0; i < values[c].length; i++) {
                    double x = first + i;
                    // Points are added without change events; the shown series fire once per block
                    // below instead of once per point.
                    continuous.add(x, values[c][i], false);
                    if (!paused) {
                        channel.getChannelSeries().add(x, values[c][i], false);
                        shown.add(x, values[c][i], false);
                    }
                    last = x;
                }
            }
            // The count is the last x plus one, 64 after the first block of 64.
            device.updateNumberOfSamples(last + 1);
            if (!paused) {
                controller.getScopeChartPanel().setLastHorizontalPosition(last);
                controller.updateAllChannelsAutoScale(false);
                for (Channel channel : channels) {
                    if (channel.isChannelEnable()) {
                        channel.getChannelSeriesCollection().getSeries(0).fireSeriesChanged();
                    }
                }
            }
        }
    }
}
