package net.pelmevia.wps.wpsresourceprojectsca700extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the SCA700: names the device so that a resource of the catalogue's
 * SCA700 finds its configuration. Its linker takes the CFW900 one's headers, which read no ladder
 * file id from here.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class SCA700 extends DeviceConfig {

    /**
     * getDeviceIdentificationString returns this text. A resource gets this configuration only
     * when its device name matches it.
     */
    public static final String DEVICE_NAME = "SCA700";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
