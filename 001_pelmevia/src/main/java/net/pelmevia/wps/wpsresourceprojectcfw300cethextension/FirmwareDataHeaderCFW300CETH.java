/*
 * Validates a firmware image held in the inherited fileBytes array: checkFirmwareDevice matches a
 * fixed-width device name field, and checkFirmwareFiles compares a stored CRC and a stored total
 * length against the bytes themselves.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300cethextension;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderCFW300CETH extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderCFW300CETH(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        // Copies bytes 18 through 28, eleven in all, so a match needs the device name to encode to
        // exactly eleven bytes in the default charset.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 18, 29);

        return Arrays.equals(bytes, device.getBytes());
    }

    @Override
    public boolean checkFirmwareFiles() {
        byte[] bytesCrc = Arrays.copyOfRange(fileBytes, 0, 2);
        int firmwareCrc = 0x00;

        // The stored CRC is little-endian, so bytes 0x34, 0x12 give 0x1234.
        firmwareCrc = (bytesCrc[1] << 8) & 0xFF00;
        firmwareCrc |= bytesCrc[0] & 0x00FF;

        // The CRC covers byte 4 to the end, leaving out the stored CRC field.
        if (CRC.calculateCRC16(fileBytes, 4, fileBytes.length) != firmwareCrc) {
            return false;
        }

        byte[] bytes = Arrays.copyOfRange(fileBytes, 12, 16);

        long fileSize = 0xFFFFFFFF;

        // Bytes 12 to 15 hold the image length, least significant byte first, and it must equal
        // the whole array length.
        fileSize = (bytes[3] << 24) & 0xFF000000;
        fileSize |= (bytes[2] << 16) & 0x00FF0000;
        fileSize |= (bytes[1] << 8) & 0x0000FF00;
        fileSize |= bytes[0] & 0x000000FF;

        return fileSize == fileBytes.length;
    }

}
