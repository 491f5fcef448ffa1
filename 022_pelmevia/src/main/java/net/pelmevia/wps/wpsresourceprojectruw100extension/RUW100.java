package net.pelmevia.wps.wpsresourceprojectruw100extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the RUW100: names the device so that a resource of the catalogue's
 * RUW100 finds its configuration. Nothing in the tree names the id of its ladder file, so the servo
 * linker's header keeps id 0, as it does for a device with no configuration.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class RUW100 extends DeviceConfig {

    public static final String DEVICE_NAME = "RUW100";

    @Override
    public String getDeviceIdentificationString() {
        // This must equal the device name of the catalogue's RUW100 resources for the lookup to
        // find this configuration.
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        return 0;
    }
}
