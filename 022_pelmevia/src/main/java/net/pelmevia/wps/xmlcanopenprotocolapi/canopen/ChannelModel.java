/*
 * Describes a device's channel layout: channel count, objects per channel and their dictionary
 * objects.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public interface ChannelModel {

    int getChannelCount();

    int getChannelObjectCount();

    List<EdsObject> getChannelObjects();
}
