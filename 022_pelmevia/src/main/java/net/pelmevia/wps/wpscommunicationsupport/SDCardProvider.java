package net.pelmevia.wps.wpscommunicationsupport;

/**
 * Reports SD card presence for a device; the communication support must be set before the queries
 * are used.
 */
public interface SDCardProvider {
    void setCommunicationSupport(CommunicationSupportProvider communicationSupport);

    boolean isSDCardPresent();

    int getEquipmentNumber();
}
