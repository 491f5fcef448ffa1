package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration of the MW500: its identification string; the rest is the default.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class MW500 extends DeviceConfig<CommunicationSupportProvider> {

    //Identification string of this device.
    public static final String DEVICE_NAME = "MW500";

    @Override
    public String getDeviceIdentificationString() {
        // Returns the constant itself, so the identification string and DEVICE_NAME always agree.
        return DEVICE_NAME;
    }

    /**
     * The generic parameter ties this configuration to the plain communication support provider.
     */
    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
