/*
 * Device configuration for the RW_E device, registered as a DeviceConfig service in the NetBeans
 * lookup so it is found without a direct reference.
 */
package net.pelmevia.wps.wpsresourceprojectrweextension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class RWE extends DeviceConfig {

    /**
     * Returned as the device identification string.
     */
    public static final String DEVICE_NAME = "RW_E";
    public static final float V100 = 1.00f;

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
       throw new UnsupportedOperationException("Not supported yet.");
    }
}
