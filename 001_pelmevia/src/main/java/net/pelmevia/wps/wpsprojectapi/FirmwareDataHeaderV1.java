/*
 * Checks a firmware file against a header layout in which the product name fills bytes 2 to 13 and
 * the file size is stored at bytes 24 to 27. The file passes only if a CRC16 over all its bytes is
 * zero and the stored size equals the real length. The memory address and section come from
 * EqmtInfo for the product code, and every version number is accepted.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderV1 extends DeviceConfigFirmwareDownload.CheckFirmwareHeader {

    public FirmwareDataHeaderV1(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public int checkDeviceMemoryAddress(String productCode) {
        return EqmtInfo.getFirmwareAddress(productCode);
    }

    @Override
    public boolean checkFirmwareDevice(String productCode) {
        return this.getFirmwareDevice().equals(productCode);
    }

    @Override
    public boolean checkFirmwareVersion(int version) {
        return true;
    }

    @Override
    public boolean checkFirmwareFiles() {
        // A CRC16 computed over every byte of the file must come out to zero, or the file is
        // rejected before the size is read.
        if (CRC.calculateCRC16(fileBytes, 0, fileBytes.length) != 0) {
            return false;
        }
        // Bytes 24 to 27 hold the size with the least significant byte first. For bytes 00 10 00
        // 00, bytes[1] shifted by 8 gives 0x1000, so the size is 4096.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 24, 28);
        long fileSize = (long) (0xFFFFFF00 & (bytes[3] << 24));
        fileSize |= (long) (0x00FF0000 & (bytes[2] << 16));
        fileSize |= (long) (0x0000FF00 & (bytes[1] << 8));
        fileSize |= 0x000000FF & bytes[0];
        return fileSize == fileBytes.length;
    }

    @Override
    public byte checkDeviceMemorySection(String productCode) {
        return (byte) EqmtInfo.getFirmwareSection(productCode);
    }

    @Override
    public String getFirmwareVersion() {
        return "unknown";
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";

        // Bytes 2 to 13 are decoded as UTF-8 and trimmed, so spaces and NUL padding at either end
        // are dropped before comparing with the product code.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 14);
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        return firmwareDevice.trim();
    }

}
