/*
 * Maps a vendor and device code to a channel whose model wraps the given dictionary. A vendor
 * other than the fixed name, matched ignoring case, or an unlisted device code yields null. A null
 * device makes the switch throw NullPointerException.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

public class ChannelFactory {

    public static AbstractChannel createChannel(String device, String vendor, ObjectDictionary dict) {
        if (!"WEG".equalsIgnoreCase(vendor)) {
            return null;
        }
        AbstractChannel channel = switch (device) {
            case "RUW02" -> new RUW02Channel(new RUW02ChannelModel(dict));
            case "RUW04" -> new RUW04Channel(new RUW04ChannelModel(dict));
            case "RUW05" -> new RUW05Channel(new RUW05ChannelModel(dict));
            case "RUW06" -> new RUW06Channel(new RUW06ChannelModel(dict));
            default ->
                null;
        };
        return channel;
    }
}
