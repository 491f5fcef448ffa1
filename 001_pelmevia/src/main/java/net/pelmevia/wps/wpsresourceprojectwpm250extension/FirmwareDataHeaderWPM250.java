/*
 * Reads fields from the firmware file bytes that the V2 header base class loads from the given
 * file. Both methods slice fixed offsets of those bytes.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderWPM250 extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderWPM250(FileObject fileObject) {
        super(fileObject);
    }

    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // Passes when the first two signed bytes sum to 2 and the hardware version is positive.
        // For example, bytes 1,1 with hardware version 3 pass.
        return headerVersion[0] + headerVersion[1] == 2 && hardwareVersion > 0;
    }

    public String getFirmwareVersion() {
        byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 19 + 8);
        // Bytes 19 to 26 are decoded as text and parsed. Surrounding whitespace is ignored, so "
        // 001.5 " gives "1.50". Text that is not a number throws NumberFormatException.
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", versionFloat);
    }
}
