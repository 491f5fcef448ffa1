package net.pelmevia.wps.wpsresourceprojectssw900extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the SSW900: names the device so that a resource of the catalogue's
 * SSW900 finds its configuration.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class SSW900 extends DeviceConfig {

    /**
     * getDeviceIdentificationString returns this text. A resource gets this configuration only
     * when its device name matches it.
     */
    public static final String DEVICE_NAME = "SSW900";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
