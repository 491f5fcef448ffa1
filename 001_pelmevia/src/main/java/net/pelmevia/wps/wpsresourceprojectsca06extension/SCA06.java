package net.pelmevia.wps.wpsresourceprojectsca06extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration for the SCA06: names the device so that a resource of the catalogue's
 * SCA06 finds its configuration. Nothing in the tree names the id of its ladder file, so the servo
 * linker's header keeps id 0, as it does for a device with no configuration.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class SCA06 extends DeviceConfig {

    public static final String DEVICE_NAME = "SCA06";

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        // Returns 0 instead of throwing like the other devices, so the servo linker can write its
        // header with id 0.
        return 0;
    }
}
