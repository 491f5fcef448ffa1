/*
 * Describes a trend window: its Swing component, its Trend model with load and store, channel data
 * exported per index and imported in blocks, channel removal and acquisition on or off.
 */
package net.pelmevia.wps.xmltrendapi;

import java.util.Map;

import javax.swing.JComponent;

import net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Trend;

/**
 * An interface for trend tool windows.
 *
 */
public interface TrendProvider {

	public JComponent getComponent();
	
	public Trend getModel();
	
	public void load();
	
	public void store();
	
	public Map<Integer,Map<Double,Double>> storeChannelsData();
	
	public void loadChannelsData(final int blockSize, int channelIndex, Map<Double, Double> data);

	public ChannelProvider removeChannel(int channelIndex);

	public void acquire(boolean enable);

	public void loadData(int recordNumber);
}
