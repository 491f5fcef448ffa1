/*
 * Receives the channel index, timestamp and value of each data change a provider fires.
 */
package net.pelmevia.wps.xmltrendapi;

public interface DataChangeListener {

	public void lastDataChanged(int channelIndex, Double timestamp, Double value);
}
