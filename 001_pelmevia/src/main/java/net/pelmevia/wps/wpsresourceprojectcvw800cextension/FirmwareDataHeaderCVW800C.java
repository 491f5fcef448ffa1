/*
 * Reads the device name and version text from fixed byte offsets of the inherited fileBytes
 * header.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800cextension;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderCVW800C extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderCVW800C(FileObject firmwarefo) {
        super(firmwarefo);
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";
        // The end index is exclusive, so this takes bytes 2 to 8; trim then strips any surrounding
        // whitespace or control bytes.
        byte[] deviceByteArray = Arrays.copyOfRange(fileBytes, 2, 9);
        try {
            firmwareDevice = new String(deviceByteArray, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // On failure the device name stays an empty string.
            Exceptions.printStackTrace(ex);
        }

        return firmwareDevice.trim();
    }

    @Override
    public String getFirmwareVersion() {
        // Bytes 19 to 22 give four characters; text that is not a number throws
        // NumberFormatException.
        byte[] versionByteArray = Arrays.copyOfRange(fileBytes, 19, 23);
        float versionFloat = Float.parseFloat(new String(versionByteArray, Charset.defaultCharset()));
        // For example, "1.5 " parses to 1.5 and formats as "1.50", and Locale.US keeps the dot as
        // the separator.
        return String.format(Locale.US, "%.2f", versionFloat);
    }
}
