/*
 * Reads the header of an Office firmware file: two leading bytes decide compatibility, and a
 * version number is stored as text further in.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderOffice extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderOffice(FileObject fileObject) {
        super(fileObject);
    }

    /**
     * Verification of a compatible firmware and normal flow execution
     *
     * @return boolean: if firmware is compatible
     */
    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        // copyOfRange pads with zeros past the end, so a file shorter than two bytes gives zeros
        // here and fails the check.
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);

        // The two signed bytes must add up to 2, e.g. 1 and 1 or 0 and 2, and the hardware version
        // must be positive.
        return headerVersion[0] + headerVersion[1] == 2 && hardwareVersion > 0;
    }

    @Override
    public String getFirmwareVersion() {
        // Bytes 19 to 26, eight in all, hold the version as decimal text.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 27);

        // e.g. "0001.500" parses to 1.5 and is returned as "1.50"; surrounding spaces are
        // tolerated, but other non-numeric text throws NumberFormatException.
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));

        return String.format(Locale.US, "%.2f", versionFloat);
    }

}
