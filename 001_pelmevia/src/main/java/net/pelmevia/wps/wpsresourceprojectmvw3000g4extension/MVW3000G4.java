package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration of the MVW3000G4: its identification string; the rest is the default.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class MVW3000G4 extends DeviceConfig<CommunicationSupportProvider> {

    //Identification string of this device.
    public static final String DEVICE_NAME = "MVW3000G4";

    @Override
    public String getDeviceIdentificationString() {
        // Returns the constant itself, so the identification string and DEVICE_NAME always agree.
        return DEVICE_NAME;
    }

    /**
     * The rest of the configuration is the default of DeviceConfig.
     */
    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
