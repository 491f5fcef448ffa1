package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Firmware file header for PLC200
 *
 */
public class FirmwareDataHeaderPLC200 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderPLC200(FileObject fileObject) {
        super(fileObject);
    }

    /**
     * Check if firmware file contents is valid for the specified device
     *
     * @param device Device type
     * @return True if is valid.
     */
    @Override
    public boolean checkFirmwareDevice(String device) {
        // Only the device name read from the file header decides validity; the device argument is
        // not consulted.
        boolean firmwareValid;
        switch (getFirmwareDevice()) {
            case "PLC200":
            case "PLC200S":
            case "PLC200C":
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

    /**
     * Check if the firmware is compatible with the controller
     *
     * @param hardwareVersion Controller hardware version
     * @return True if the header version matches the hardware version or is 2.
     */
    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
        // The two header bytes are added together, not combined as high and low bytes, so bytes 1
        // and 1 give 2. A sum of 2 is accepted for any hardware version.
        int hv = headerVersion[0] + headerVersion[1];
        return (hv == hardwareVersion || hv == 2);
    }

    /**
     * Reads the firmware version from the file header.
     *
     * @return Firmware version formatted with two decimals.
     */
    @Override
    public String getFirmwareVersion() {
        // Bytes 15 and 16 hold the version as two ASCII characters, parsed as a float; text that
        // is not a number throws NumberFormatException.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 15, 17);
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        return String.format(Locale.US, "%.2f", versionFloat); //NOI18N
    }

    /**
     * Get firmware device name from the file header
     *
     * @return Firmware device name.
     */
    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = ""; //NOI18N
        // The device name sits in bytes 2 to 13 and is trimmed to remove padding.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 14);
        try {
            firmwareDevice = new String(bytes, "UTF-8"); //NOI18N
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        return firmwareDevice.trim();
    }

    /**
     * For PLC200 firmware the section of the given device is used; for
     * accessory firmware the section is read from the file header.
     *
     * @param device Device type.
     * @return The section value form firmware to use.
     */
    @Override
    public byte checkDeviceMemorySection(String device) {
        String firmwareDevice = getFirmwareDevice();
        // Any device name that contains PLC200 counts as the main firmware; every other name is
        // treated as accessory firmware.
        String accessory = firmwareDevice.contains("PLC200") ? null : firmwareDevice;
        byte section = (byte) EqmtInfo.getFirmwareSection(device);
        if (accessory != null) {
            section = getSectionFromFileBytes();
        }
        return section;
    }

    private byte getSectionFromFileBytes() {
        // The accessory section is the single byte at offset 26, which also lies inside the first
        // size field read by checkFirmwareFiles.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 26, 27);
        return bytes[0];
    }

    /**
     * A file whose CRC-16 taken over all of its bytes, including the stored CRC, is zero counts as
     * intact. It must then match one of two little-endian 32-bit sizes, at offsets 24 and 28.
     */
    @Override
    public boolean checkFirmwareFiles() {
        // Test CCITT CRC for full file
        if (CRC.calculateCRC16(fileBytes, 0, fileBytes.length) != 0) {
            return false;
        }

        byte[] bytes1 = Arrays.copyOfRange(fileBytes, 24, 28);
        byte[] bytes2 = Arrays.copyOfRange(fileBytes, 28, 32);

        // The masks stop sign extension, so bytes FF FF FF FF give 4294967295 and never -1.
        long fileSize1 = ((bytes1[3] << 24) & 0xFF000000L) | ((bytes1[2] << 16) & 0xFF0000) | ((bytes1[1] << 8) & 0xFF00) | (bytes1[0] & 0xFF);
        long fileSize2 = ((bytes2[3] << 24) & 0xFF000000L) | ((bytes2[2] << 16) & 0xFF0000) | ((bytes2[1] << 8) & 0xFF00) | (bytes2[0] & 0xFF);

        return fileSize1 == fileBytes.length || fileSize2 == fileBytes.length;
    }

}
