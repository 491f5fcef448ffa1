package net.pelmevia.wps.wpsresourceprojectcfw3202extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderCFW3202 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderCFW3202(FileObject firmwareFileObject) {
        super(firmwareFileObject); // Calling the constructor of the parent class.
    }

    public boolean checkFirmwareVersion(int firmwareVersion) {
        byte[] versionBytes = Arrays.copyOfRange(fileBytes, 0, 2); // Copying the bytes of the version from the file.
        // The two version bytes are added as signed values, not combined into one number, so bytes
        // 1 and 2 match version 3, and each byte counts from -128 to 127.
        return (versionBytes[0] + versionBytes[1]) == firmwareVersion; // Checking if the version is compatible.
    }

    public boolean checkFirmwareDevice(String device) {
        byte[] deviceBytes = Arrays.copyOfRange(fileBytes, 2, 10); // Copying the bytes of the device from the file.
        // Matches only when the device name, encoded in the platform default charset, gives
        // exactly the same 8 bytes stored at offsets 2 to 9.
        return Arrays.equals(deviceBytes, device.getBytes()); // Checking if the device is compatible.
    }

    public String getFirmwareVersion() {
        // Returns the firmware version as a String with two digits after the decimal point.
        byte[] firmwareVersion = Arrays.copyOfRange(fileBytes, 15, 17); // Copying the bytes of the firmware version from the file.
        // Bytes 15 and 16 are read as text, so "12" becomes 12.0 and then "12.00". Non-numeric
        // text throws NumberFormatException.
        float firmware = Float.parseFloat(new String(firmwareVersion, Charset.defaultCharset())); // Parsing the firmware version as a float.
        return String.format(Locale.US, "%.2f", firmware); // Formatting the firmware version with two digits after the decimal point.
    }
}
