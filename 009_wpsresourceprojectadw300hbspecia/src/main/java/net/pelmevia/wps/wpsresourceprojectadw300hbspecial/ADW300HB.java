/*
 * Describes the ADW300HB-G2 device to the platform. The class is published in the lookup both as a
 * DeviceConfig and as a DeviceConfigFirmwareDownload, so a search for either service finds it. It
 * reports the device name and wraps a firmware file in a FirmwareDataHeaderADW300HB so its version
 * can be checked. Compiler_ADW300HB reads its file IDs and revision bytes when it builds output.
 */
package net.pelmevia.wps.wpsresourceprojectadw300hbspecial;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class ADW300HB extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {
    public static final String DEVICE_NAME = "ADW300HB-G2";

    public static final float V100 = 1.0f;

    public static final byte FILELADDER_REVISION_V100 = 0x30; //Versão 1.00 do arquivo lógico
    public static final byte FILEINFO_REVISION_V050 = 0x30;  //Versão 0.50 do arquivo de informações do dispositivo

    // Compiler_ADW300HB passes each three-character ID, followed by its revision byte, to the
    // inherited build.
    public static final String FILELADDER_ID = "A30";
    public static final String FILEINFO_ID = "INF";


    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject firmwareFile) {
        // Each call returns a new header object for the given file and keeps no state in this
        // class.
        return new FirmwareDataHeaderADW300HB(firmwareFile);
    }
}
