package net.pelmevia.wps.wpsresourceprojectctw900extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the CTW900: names the device so that a resource of the catalogue's
 * CTW900 finds its configuration. The drive runs no ladder application.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class CTW900 extends DeviceConfig {

    /**
     * Must equal the name the catalogue gives the CTW900, or its resources find no configuration.
     */
    public static final String DEVICE_NAME = "CTW900";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        // Callers must not ask this device for a ladder binary id, because this always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
