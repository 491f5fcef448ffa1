package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Device configuration of the CFW900 drive.
 */
@ServiceProviders({
    // Registered under both services, so a lookup of either type finds this device.
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class CFW900 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    public static final String DEVICE_NAME = "CFW900"; //NOI18N

    /**
     * Code of a text language in the parameter text files: its position in
     * {@link AbstractConfigUserParameter#LANGUAGES} (pt 0, en 1, es 2, de 3), the numbering of the
     * drive's language parameter. An unknown language gives the code of English.
     */
    public static int getLanguageCode(String lang) {
        int code = AbstractConfigUserParameter.LANGUAGES.indexOf(lang);
        // Example: "fr" is not in the list, so it gives the code of "en", which is 1.
        return code < 0 ? AbstractConfigUserParameter.LANGUAGES.indexOf("en") : code;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // Each call makes a new header reader for the given file.
        return new FirmwareDataHeaderCFW900(fileObject);
    }
}
