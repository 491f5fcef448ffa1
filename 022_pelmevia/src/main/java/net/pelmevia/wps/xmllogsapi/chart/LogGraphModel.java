/*
 * Holds the chart's channel list and chart-wide constants for point limits, interval and
 * auto-range bounds. Construction creates a fixed set of channels, each starting with the INT32
 * data type.
 */
package net.pelmevia.wps.xmllogsapi.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class LogGraphModel implements Serializable {

    public static final int MAX_POINTS_CHANNEL = 256;

    public static final double POINT_INTERVAL = 0.1;

    public static final long DEFAULT_AUTO_RANGE = 60000;

    public static final long MIN_AUTO_RANGE = 130;

    public static final long MAX_AUTO_RANGE = 5000;

    public static final int TOTAL_CHANNELS = 4;

    private final List<Channel> channels = new ArrayList<>();

    public LogGraphModel() {

        // Channel numbers match list positions 0 to 3.
        for (int i = 0; i < TOTAL_CHANNELS; i++) {
            Channel channel = new Channel(i, Channel.types.INT32);
            channels.add(channel);
        }
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public Optional<Channel> getChannel(int index) {
        // Linear search by channel number; gives an empty Optional when no channel has that
        // number, e.g. index 4.
        return channels.stream().filter(c -> c.getChannel() == index).findFirst();
    }

    /**
     * Valida o modelo
     *
     * @return Lista com as mensagens de erro que ocorreram
     */
    public List<String> validateModel() {

        final ArrayList<String> errorsMsg = new ArrayList<>();

        return errorsMsg;
    }
}
