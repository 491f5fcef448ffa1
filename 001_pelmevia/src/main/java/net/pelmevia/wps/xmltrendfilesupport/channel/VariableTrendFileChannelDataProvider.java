/*
 * Keeps one channel's samples in a map sorted by timestamp and caps how many it holds: each new
 * sample first evicts the lowest timestamp once the map is over channelMaxSamples, then is stored
 * and reported to listeners through fireDataChanged.
 */
package net.pelmevia.wps.xmltrendfilesupport.channel;

import java.util.concurrent.ConcurrentSkipListMap;

import net.pelmevia.wps.xmltrendapi.ChannelFileDataProvider;

public class VariableTrendFileChannelDataProvider extends ChannelFileDataProvider {

    private int channelMaxSamples;

    public VariableTrendFileChannelDataProvider(int channelIndex) {
        this(channelIndex, new ConcurrentSkipListMap<Double, Double>());
        // The single-argument form caps the channel at 120,000 samples, and setChannelMaxSamples
        // can change that later.
        channelMaxSamples = 120_000;
    }

    public VariableTrendFileChannelDataProvider(int channelIndex, ConcurrentSkipListMap<Double, Double> map) {
        super(channelIndex, map);
    }

    public void setChannelMaxSamples(int channelMaxSamples) {
        this.channelMaxSamples = channelMaxSamples;
    }

    @Override
    public void addData(Double timestamp, Double value) {
        // At most one entry is evicted per call, so with a cap of 3 the map settles at 4 entries:
        // at size 4 one is removed and the put brings it back to 4.
        if (channelMap.size() > channelMaxSamples) {
            channelMap.remove(channelMap.firstKey());
        }
        channelMap.put(timestamp, value);
        fireDataChanged(timestamp, value);
    }

}
