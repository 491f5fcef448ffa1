/*
 * Reads the inherited fileBytes of a firmware file at fixed header positions to answer the
 * firmware download checks for RUW200-family devices. Bytes 0–1 give a hardware version pair,
 * bytes 2–13 the device name, bytes 15–16 the version text, and byte 23 an optional memory section
 * override.
 */
package net.pelmevia.wps.wpsresourceprojectplc.ruw200;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderRUW200 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderRUW200(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String deviceName) {
        // The file is accepted when its trimmed header name is any of five fixed device strings.
        String firmwareDevice = getFirmwareDevice();
        switch (firmwareDevice) {
            case "RUW200-CETH":
            case "RUW200":
            case "MOD8":
            case "MOD1_3_7":
            case "MOD2_4_5_6":
                return true;
        }
        return false;
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // Java bytes are signed, so each byte adds between -128 and 127; for example, bytes 0 and
        // 1 sum to 1 and match hardware version 1.
        return headerVersion[0] + headerVersion[1] == hardwareVersion;
    }

    @Override
    public String getFirmwareVersion() {
        byte[] bytes = Arrays.copyOfRange(fileBytes, 15, 17);
        // Two bytes of text are parsed, so a header holding "12" yields 12.0; text that is not a
        // number makes parseFloat throw NumberFormatException.
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        // Locale.US keeps the decimal separator a dot whatever the default locale is, so 12.0
        // becomes "12.00".
        return String.format(Locale.US, "%.2f", versionFloat);
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 14);
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        // trim removes every character up to and including space, so NUL padding in the
        // twelve-byte name field is stripped too.
        return firmwareDevice.trim();
    }

    @Override
    public byte checkDeviceMemorySection(String deviceName) {
        // The section from device info is the default; header byte 23 replaces it unless that byte
        // is a space or NUL.
        byte section = (byte) EqmtInfo.getFirmwareSection(deviceName);
        byte[] bytes = Arrays.copyOfRange(fileBytes, 23, 24);
        if (bytes[0] != ' ' && bytes[0] != '\0') {
            section = bytes[0];
        }
        return section;
    }
}
