/*
 * Describes the BIW750 device to the firmware download framework. It is registered under both
 * configuration service types, so a lookup through either one finds it. It derives a hardware
 * version from a status reading supplied by the communication provider, and it hands firmware
 * files to the BIW750 header checker.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class BIW750 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    public final static String DEVICE_NAME = "BIW750";
    
    public final static float V100 = 1.00f ;

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME ;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public int getHardwareVersion(CommunicationSupportProvider provider){
        int hwVersion = 0 ;
        List<String> list = new ArrayList<>() ;
        provider.readDeviceCommStatus(list, DEVICE_NAME, null);
        // The third status entry is parsed as a number, and a missing entry or non-numeric text
        // throws. For example, "1.20" gives 1, while "0.90" or "0" leave 0, so only readings at or
        // above 1.00 return 1.
        Double deviceVersion = Double.valueOf(list.get(2)) ;
        if (deviceVersion != 0) {
            if (deviceVersion >= V100) {
                hwVersion = 1;
            }else {
                hwVersion = 0 ;
            }
        }
        return hwVersion ;
    }    

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        return new FirmwareDataHeaderBIW750(fileObject);
    }
}
