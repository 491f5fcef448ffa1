/*
 * Registers this device configuration as a DeviceConfig service through the NetBeans lookup and
 * identifies it by the name "THW"; asking for its ladder binary ID throws.
 */
package net.pelmevia.wps.wpsresourceprojectthwextension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class THW extends DeviceConfig {

    /** Device identification constants. */
    public static final String DEVICE_NAME = "THW";

    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
