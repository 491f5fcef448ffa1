/*
 * Picks a Swing setup panel by the runtime class of a channel. A RUW02, RUW04, RUW05 or RUW06
 * channel gets its matching panel, built around that same channel object. Any other channel class
 * is rejected.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.AbstractChannel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW02Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW05Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW06Channel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.RUW02ChannelSetupPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.RUW04ChannelSetupPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.RUW05ChannelSetupPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.RUW06ChannelSetupPanel;

public class ChannelComponentFactory {
    public static JComponent createCompoent(AbstractChannel channel) {
        // A null channel fails at once with a message, rather than during the type checks.
        if (channel == null) {
            throw new NullPointerException("Channel cannot be null");
        }
        
        if (channel instanceof RUW02Channel ruw02Channel) {
            return new RUW02ChannelSetupPanel(ruw02Channel);
        } else if (channel instanceof RUW04Channel ruw04Channel) {
            return new RUW04ChannelSetupPanel(ruw04Channel);
        } else if (channel instanceof RUW05Channel ruw05Channel) {
            return new RUW05ChannelSetupPanel(ruw05Channel);
        } else if (channel instanceof RUW06Channel ruw06Channel) {
            return new RUW06ChannelSetupPanel(ruw06Channel);
        } else{
            // The message names the concrete class, so a missing panel mapping is easy to find
            // from the stack trace.
            throw new IllegalArgumentException("Unsupported channel type: " + channel.getClass().getName());
        }
    }
}
