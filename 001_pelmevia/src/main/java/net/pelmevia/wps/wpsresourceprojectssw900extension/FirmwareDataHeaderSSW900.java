/*
 * Reads an SSW900 firmware header from a file. The device name sits in bytes 2 to 14 of fileBytes,
 * and the target memory address comes from the first run of digits in the file name, returned
 * byte-swapped. checkFirmwareFiles guards the byte read, since getFirmwareDevice expects more than
 * 15 bytes.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderSSW900 extends FirmwareDataHeaderV2 {

    Pattern pattern = Pattern.compile("\\d+");

    public FirmwareDataHeaderSSW900(FileObject fileObject) {
        super(fileObject);

    }

    @Override
    public int checkDeviceMemoryAddress(String device) {
        int address = 0;
        // The address is taken from the first number in the file name
        Matcher matcher = pattern.matcher(fileObject.getName());
        // With no digits in the name the address stays 0, and a digit run too large for an int
        // makes parseInt throw NumberFormatException.
        if (matcher.find()) {
            address = Integer.parseInt(matcher.group());
        }

        // Reverse the byte order of the address
        byte[] bytes = {
            (byte) (address >> 24),
            (byte) (address >> 16),
            (byte) (address >> 8),
            (byte) address
        };
        // Example: the name file16 gives 16 = 0x00000010, which is returned as 0x10000000.
        return (0xFF & bytes[3]) << 24 | (0xFF & bytes[2]) << 16
                | (0xFF & bytes[1]) << 8 | (0xFF & bytes[0]);

    }

    @Override
    public boolean checkFirmwareFiles() {
        return fileBytes != null && fileBytes.length > 15;
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 15);
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
            return "";
        }
        // trim also strips NUL padding, because it removes every leading and trailing char up to
        // U+0020.
        return firmwareDevice.trim();
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        // Accepts only when the device name contains neither RUW nor CFW, is not exactly
        // SSW900-CETH-W or SSW7000G4, and the file name starts with file.
        return !this.getFirmwareDevice().contains("RUW")
               && !this.getFirmwareDevice().contains("CFW")
               && !this.getFirmwareDevice().equals("SSW900-CETH-W")
               && !this.getFirmwareDevice().equals("SSW7000G4")
               && fileObject.getName().startsWith("file");
    }
}
