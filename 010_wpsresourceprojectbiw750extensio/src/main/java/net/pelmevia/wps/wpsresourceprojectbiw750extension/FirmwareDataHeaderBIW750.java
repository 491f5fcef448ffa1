/*
 * Checks a BIW750 firmware file by reading fixed byte positions from the file contents held by the
 * superclass.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderBIW750 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderBIW750(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        // Bytes 2 to 7 (end index exclusive) must equal the name's bytes in the default charset,
        // so only a six-byte name such as BIW750 can match.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 8) ;
        return Arrays.equals(bytes, device.getBytes());
    }
    
    @Override
    public String getFirmwareVersion() {
        // Bytes 15 and 16 are read as text and shown with two decimals; for example, "12" becomes
        // "12.00", and non-numeric text throws NumberFormatException.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 15, 17);
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", versionFloat);
    }

}
