package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the WPM250: names the device so that a resource of the catalogue's
 * WPM250 finds its configuration.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class WPM250 extends DeviceConfig {

    /**
     * getDeviceIdentificationString returns this text. A resource gets this configuration only
     * when its device name matches it.
     */
    public static final String DEVICE_NAME = "WPM250";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
