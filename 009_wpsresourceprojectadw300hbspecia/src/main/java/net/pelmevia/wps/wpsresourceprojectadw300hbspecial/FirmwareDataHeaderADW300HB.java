/*
 * Reads version data for the ADW300HB from the firmware bytes that the parent class holds in
 * fileBytes.
 */
package net.pelmevia.wps.wpsresourceprojectadw300hbspecial;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderADW300HB extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderADW300HB(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareFirmwareStatusHigher) {
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // Java promotes the two bytes to signed ints before adding them, so bytes 0x01 and 0x02
        // give 3 and match a status of 3.
        return headerVersion[0] + headerVersion[1] == hardwareFirmwareStatusHigher;
    }

    @Override
    public String getFirmwareVersion() {
        // The end index is exclusive, so bytes 15 and 16 are read as text and formatted with two
        // decimals, turning "12" into "12.00". Non-numeric text makes parseFloat throw
        // NumberFormatException.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 15, 17);
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", versionFloat);
    }

}
