/*
 * Validates a PLC300 firmware image held in the inherited fileBytes before it is downloaded.
 * checkFirmwareFiles tests the CRC16 and the little-endian length stored in the first four bytes.
 * checkFirmwareVersion matches bytes 4 to 7 against the signature for the given hardware version,
 * and the target address and section come from EqmtInfo.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderPLC300 extends DeviceConfigFirmwareDownload.CheckFirmwareHeader {

    public FirmwareDataHeaderPLC300(FileObject fileObject) {
        super(fileObject);
    }

    public boolean checkFirmwareDevice(String device) {
        // Any device name is accepted.
        return true;
    }

    public boolean checkFirmwareVersion(int hardwareVersion) {
        boolean verify = false;

        // Hardware versions 1 to 4 map to PLC.H1, PLC.H2, PLC.H21M and PLC.H3; zero, a negative
        // value or any other value returns false.
        if (hardwareVersion > 0) {
            // Only the first 8 bytes are taken, and copyOfRange pads a shorter file with zeros
            // instead of throwing.
            byte[] bytes = Arrays.copyOfRange(fileBytes, 0x00, 0x08);

            switch (hardwareVersion) {
                case 0x01:
                    verify = Arrays.equals(Arrays.copyOfRange(bytes, 0x04, bytes.length), PLC.H1);
                    break;
                case 0x02:
                    verify = Arrays.equals(Arrays.copyOfRange(bytes, 0x04, bytes.length), PLC.H2);
                    break;
                case 0x03:
                    verify = Arrays.equals(Arrays.copyOfRange(bytes, 0x04, bytes.length), PLC.H21M);
                    break;
                case 0x04:
                    verify = Arrays.equals(Arrays.copyOfRange(bytes, 0x04, bytes.length), PLC.H3);
                    break;
            }

        }

        return verify;
    }

    public boolean checkFirmwareFiles() {
        // The CRC16 over every byte of the file must be 0; otherwise the stored length is not
        // checked at all.
        if (CRC.calculateCRC16(fileBytes, 0, fileBytes.length) != 0) {
            return false;
        }

        byte[] bytes = Arrays.copyOfRange(fileBytes, 0x00, 0x04);  //Header size 4 bytes

        // The first four bytes hold the total file length, least significant byte first. For
        // example, bytes 0x10 0x27 0x00 0x00 give 0x2710 = 10000, which must equal the file's byte
        // count.
        long fileSize = bytes[3] << 24 & 0xFF000000;  //Most significant byte
        fileSize |= bytes[2] << 16 & 0x00FF0000;
        fileSize |= bytes[1] << 8 & 0x0000FF00;
        fileSize |= bytes[0] & 0x000000FF;  //Less significant byte

        return fileSize == fileBytes.length;
    }

    public int checkDeviceMemoryAddress(String device) {
        return EqmtInfo.getFirmwareAddress(device);
    }

    public byte checkDeviceMemorySection(String device) {
        return (byte) EqmtInfo.getFirmwareSection(device);
    }

    public String getFirmwareVersion() {
        // No version is read from the image; both this method and getFirmwareDevice return fixed
        // strings.
        return "unknown";
    }

    public String getFirmwareDevice() {
        return "PLC300";
    }

}
