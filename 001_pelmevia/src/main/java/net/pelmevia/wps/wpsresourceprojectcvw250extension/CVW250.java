package net.pelmevia.wps.wpsresourceprojectcvw250extension;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Device configuration of the CVW250 drive.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class CVW250 extends DeviceConfig {

    /**
     * Returned by getDeviceIdentificationString, so the device is matched by this exact text.
     */
    public static final String DEVICE_NAME = "CVW250"; //NOI18N

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
