/*
 * Declares a device configuration that is registered with the platform lookup, so it can be
 * discovered at runtime and identifies itself by the string DW_E.
 */
package net.pelmevia.wps.wpsresourceprojectdweextension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class DWE extends DeviceConfig {

    public final static String DEVICE_NAME = "DW_E";
    public final static float V100 = 1.0f;

    public DWE() {
    }

    /**
     * Every instance reports the same constant identifier.
     */
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
