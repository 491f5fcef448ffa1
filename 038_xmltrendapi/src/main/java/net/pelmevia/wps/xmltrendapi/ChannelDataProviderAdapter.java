/*
 * Keeps the listener list for one channel data provider and forwards each data change to every
 * registered listener, tagged with the channel index fixed at construction; subclasses supply the
 * data storage.
 */
package net.pelmevia.wps.xmltrendapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to make available the addDataChangeListener and
 * removeDataChangeListener.
 *
 */
public abstract class ChannelDataProviderAdapter implements ChannelDataProvider {

	private final int channelIndex;
	private final List<DataChangeListener> listeners;

	public ChannelDataProviderAdapter(int channelIndex) {
		this.listeners = new ArrayList<>();
		this.channelIndex = channelIndex;
	}

	@Override
	public void addDataChangeListener(DataChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeDataChangeListener(DataChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners run in registration order on the calling thread; a listener added twice is called
	 * twice, and one removal drops only its first entry.
	 */
	protected void fireDataChanged(Double timestamp, Double value) {
		listeners.stream().forEach((listener) -> {
            listener.lastDataChanged(channelIndex, timestamp, value);
        });
	}
}
