package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the CVW800S: names the device so that a resource of the catalogue's
 * CVW800S finds its configuration.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class CVW800S extends DeviceConfig {

    /**
     * A fixed identifier returned by getDeviceIdentificationString; not a text to translate.
     */
    public static final String DEVICE_NAME = "CVW800S";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
