/*
 * Device description for the HSW100, registered through NetBeans lookup as a DeviceConfig so it
 * can be found at runtime and identified by its name string.
 */
package net.pelmevia.wps.wpsresourceprojecthsw100extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class HSW100 extends DeviceConfig {
    public static final String DEVICE_NAME       = "HSW100";
    public static final float  V100              = 1.0f;

    public HSW100() {
                            
    }

    @Override
    public int getLadderBinaryID() {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDeviceIdentificationString() {
        return(DEVICE_NAME);
    }
   
}
