package net.pelmevia.wps.xmltrendapi;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * An abstract class that implements part of the ChannelDataProvider interface,
 * holding the channel map given by the subclass.
 *
 */
public abstract class ChannelFileDataProvider extends ChannelDataProviderAdapter {

	/**
	 * Shared with the subclass that supplies it; getAllData hands out this same live map, not a
	 * copy.
	 */
	protected final ConcurrentSkipListMap<Double, Double> channelMap;
	/**
	 * Starts false; only subclasses read or change it.
	 */
	protected boolean removeAgedData;

	/**
	 * Raw map type, so the key and value types are not checked at this call.
	 */
	public ChannelFileDataProvider(int channelIndex, ConcurrentSkipListMap channelMap) {
		super(channelIndex);
		this.channelMap = channelMap;
		this.removeAgedData = false;
	}

	@Override
	public ConcurrentSkipListMap<Double, Double> getAllData() {
		return channelMap;
	}

	@Override
	public void clearAllData() {
		channelMap.clear();
	}

	@Override
	public synchronized Map<Double, Double> getData(double dblUpperBound) {
		// headMap excludes the bound itself and returns a live view, so later additions below the
		// bound appear in it.
		return channelMap.headMap(dblUpperBound);
	}
}
