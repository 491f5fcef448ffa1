package net.pelmevia.wps.xmltrendapi;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The Channel Data Provider Service Provider Interface (SPI).
 *
 */
public interface ChannelDataProvider {

	/**
	 * Abstracts the data representation to a ConcurrentSkipListMap.
	 *
	 * @return	All data points of the channel.
	 */
	public ConcurrentSkipListMap<Double, Double> getAllData();

	/**
	 * Discards all data points.
	 */
	public void clearAllData();

	/**
	 * Returns the data points from the begin to the upper bound timestamp.
	 *
	 * @param dblUpperBound	The upper bound timestamp.
	 * @return	The head data map from the begining to dblUpperBound timestamp.
	 */
	public Map<Double, Double> getData(double dblUpperBound);

	/**
	 * Adds a data point.
	 *
	 * @param timestamp	The time of the data point.
	 * @param value The value of the data point.
	 */
	public void addData(Double timestamp, Double value);

	/**
	 * Adds a {@link DataChangeListener}.
	 *
	 * @param listener	The listener to be added.
	 */
	public void addDataChangeListener(DataChangeListener listener);

	/**
	 * Removes a {@link DataChangeListener}.
	 *
	 * @param listener	The listener to be removed.
	 */
	public void removeDataChangeListener(DataChangeListener listener);
}
