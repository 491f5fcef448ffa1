/*
 * Wraps a ChannelModel and resolves per-channel dictionary entries from it. getChannelObject takes
 * the first channel object whose numeric index matches, throwing NoSuchElementException when none
 * does, then picks the sub-object for the channel number.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public abstract class AbstractChannel {
    
    private final ChannelModel model;

    public AbstractChannel(ChannelModel model) {
        this.model = model;
    }

    public ChannelModel getModel() {
        return model;
    }
    
    public BasicEdsObject getChannelObject(int index, int channel) {
        EdsObject obj = model.getChannelObjects()
                .stream()
                .filter(o -> o.getIndex().intValue() == index)
                .findFirst()
                .orElseThrow();

        return obj.getSubObjects().get(channel);
    }
}
