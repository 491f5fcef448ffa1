/*
 * Reads and checks a firmware file header for this controller family from the raw file bytes held
 * by the base class. Bytes 0 and 1 hold the hardware version, bytes 2 to 13 the device name, bytes
 * 15 and 16 the version text, and bytes 24 to 31 two little-endian file sizes. checkFirmwareFiles
 * needs the CRC-16 over the whole file to come out as zero and one of the two sizes to equal the
 * file length.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderPLC201 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderPLC201(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        boolean firmwareValid;

        // Only the name stored in the header is checked; the device argument is ignored.
        switch (getFirmwareDevice()) {
            case "PLC201":
            case "PLC201S":
            case "PLC201C":
            case "MOD1_3_7":
            case "MOD2_4_5_6":
            case "MOD8":
                firmwareValid = true;
                break;
            default:
                firmwareValid = false;
        }

        return firmwareValid;
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // The two signed bytes are added together, and a sum of 2 is accepted for any hardware
        // version.
        int hv = (headerVersion[0] + headerVersion[1]);
        return hv == hardwareVersion || hv == 2;
    }

    @Override
    public String getFirmwareVersion() {
        byte[] bytes = Arrays.copyOfRange(fileBytes, 15, 17);
        // The two bytes must form a number as text, or parseFloat throws; e.g. "12" becomes
        // "12.00", with a dot from Locale.US.
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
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

        return firmwareDevice.trim();
    }

    @Override
    public byte checkDeviceMemorySection(String device) {
        String firmwareDevice = getFirmwareDevice();
        // Files for a PLC201 device use the section table for the given device, while any other
        // device name takes the section byte stored in the file.
        firmwareDevice = !firmwareDevice.contains("PLC201") ? firmwareDevice : null;

        byte section = (byte) EqmtInfo.getFirmwareSection(device);
        if (firmwareDevice != null) {
            section = getSectionFromFileBytes();
        }
        return section;
    }

    private byte getSectionFromFileBytes() {
        byte[] bytes = Arrays.copyOfRange(fileBytes, 26, 27);
        return bytes[0];
    }

    @Override
    public boolean checkFirmwareFiles() {
        // The CRC-16 of data that already includes its own CRC comes out as zero, so any other
        // result means the file is corrupt.
        if (CRC.calculateCRC16(fileBytes, 0, fileBytes.length) != 0) {
            return false;
        }

        byte[] bytes1 = Arrays.copyOfRange(fileBytes, 24, 28);
        byte[] bytes2 = Arrays.copyOfRange(fileBytes, 28, 32);

        // The four bytes are put together little-endian and masked so they stay unsigned, e.g. 00
        // 10 00 00 gives 4096.
        long fileSize1 = (bytes1[3] << 24) & 0xff000000L
                | (bytes1[2] << 16) & 0x00ff0000L
                | (bytes1[1] << 8) & 0x0000ff00L
                | (bytes1[0]) & 0x000000ffL;

        long fileSize2 = (bytes2[3] << 24) & 0xff000000L
                | (bytes2[2] << 16) & 0x00ff0000L
                | (bytes2[1] << 8) & 0x0000ff00L
                | (bytes2[0]) & 0x000000ffL;

        return fileSize1 == fileBytes.length
                || fileSize2 == fileBytes.length;
    }
}
