/*
 * Reads W30 Smart firmware header bytes from the file loaded by FirmwareDataHeaderV2: a
 * compatibility check on the first two bytes and a version number stored as text.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderW30Smart extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderW30Smart(FileObject fileObject) {
        super(fileObject);
    }
    
    @Override
    public boolean
        checkFirmwareVersion(int hardwareVersion)
    {
        // The check passes when the signed sum of bytes 0 and 1 equals 2 and hardwareVersion is
        // positive; for example, bytes 1 and 1 with hardwareVersion 3 give true.
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        return (((int)headerVersion[0] + (int)headerVersion[1]) == 2) && hardwareVersion > 0;
    }
    
    @Override
    public String getFirmwareVersion()
    {
        byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 27); // version stored as text in bytes 19..26
        // Float.parseFloat trims surrounding whitespace, but any other non-numeric text throws
        // NumberFormatException.
        float version = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        // Locale.US keeps the dot separator; for example, text "0001.500" gives "1.50".
        return String.format(Locale.US, "%.2f", version);
    }
}
