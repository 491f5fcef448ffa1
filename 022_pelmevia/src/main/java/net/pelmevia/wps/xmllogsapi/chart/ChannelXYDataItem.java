/*
 * Chart data point that also records which channel's series it belongs to, so queued points can be
 * routed by channel.
 */
package net.pelmevia.wps.xmllogsapi.chart;

import org.jfree.data.xy.XYDataItem;

public class ChannelXYDataItem extends XYDataItem {

    private final int channel;

    public ChannelXYDataItem(double x, double y, int channel) {
        super(x, y);
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
