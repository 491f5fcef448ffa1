/*
 * Reads version information from the inherited fileBytes of a firmware file. The first two bytes
 * decide compatibility, and bytes 19 to 26 hold the version text.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderMW500 extends FirmwareDataHeaderV2{
    public FirmwareDataHeaderMW500(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion){
        final byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // Passes only if the first two bytes sum to 2, for example 1 and 1, and the hardware
        // version is positive.
        boolean status = (headerVersion[0] + headerVersion[1]) == 2; 
        if(hardwareVersion <= 0){
            status = false; 
        }
        return status;
    }
    
    @Override
    public String getFirmwareVersion(){
        final byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 27);
        // For example, "1.234567" parses to 1.234567f and is formatted as "1.23". Text that is not
        // a number throws NumberFormatException.
        final float versionFloat =  Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", versionFloat);
    }
}
