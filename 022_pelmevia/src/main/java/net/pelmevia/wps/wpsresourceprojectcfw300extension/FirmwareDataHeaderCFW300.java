/*
 * Reads the hardware check and the version text from the firmware file's fileBytes.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;

import org.openide.filesystems.FileObject;

@SuppressWarnings("ConvertToTryWithResources")
public class FirmwareDataHeaderCFW300 extends FirmwareDataHeaderV1
{
    public FirmwareDataHeaderCFW300(FileObject fileObject)
    {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] hardwareBytes = Arrays.copyOfRange(fileBytes, 0, 2);
        // The two leading bytes are added as signed values, not combined, so bytes 1 and 2 match
        // hardwareVersion 3, and so would 2 and 1.
        return hardwareBytes[0] + hardwareBytes[1] == hardwareVersion;
    }

    @Override
    public String getFirmwareVersion() {
        byte[] versionBytes = Arrays.copyOfRange(fileBytes, 15, 19);
        // Bytes 15 to 18 are parsed as text, so "2.1" with a trailing space becomes "2.10";
        // non-numeric text throws NumberFormatException.
        float version = Float.parseFloat(new String(versionBytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", version);
    }
}
