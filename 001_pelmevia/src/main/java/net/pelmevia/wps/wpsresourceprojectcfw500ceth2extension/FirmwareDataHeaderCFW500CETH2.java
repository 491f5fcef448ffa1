/*
 * Checks a firmware image held in the superclass's fileBytes by comparing a twelve-byte device tag
 * with a given device string. It also compares a stored CRC16 and a stored file size with values
 * computed from those bytes.
 */
package net.pelmevia.wps.wpsresourceprojectcfw500ceth2extension;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderCFW500CETH2 extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderCFW500CETH2(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        // Copies bytes 0x12 through 0x1D; a match also needs device to encode to exactly twelve
        // bytes in the platform default charset.
        byte[] bytes = Arrays.copyOfRange(this.fileBytes, 0x12, 0x1E);
        return Arrays.equals(bytes, device.getBytes());
    }

    @Override
    public boolean checkFirmwareFiles() {
        // Little-endian CRC16 in bytes 0-1, computed over the data from byte 4 on
        byte[] bytesCrc = Arrays.copyOfRange(this.fileBytes, 0x00, 0x02);
        int firmwareCrc = 0;
        // Masking each shifted byte drops sign extension, so stored bytes 0x34, 0x12 give 0x1234.
        firmwareCrc |= bytesCrc[1] << 8 & 0xFF << 8;
        firmwareCrc |= bytesCrc[0] & 0xFF;

        if (CRC.calculateCRC16(this.fileBytes, 0x04, this.fileBytes.length) != firmwareCrc) {
            return false;
        }

        // Little-endian file size in bytes 12-15
        byte[] bytes = Arrays.copyOfRange(this.fileBytes, 0x0C, 0x10);
        long fileSize = 0;
        fileSize |= bytes[3] << 24 & 0xFF << 24;
        fileSize |= bytes[2] << 16 & 0xFF << 16;
        fileSize |= bytes[1] << 8 & 0xFF << 8;
        fileSize |= bytes[0] & 0xFF;

        // The size is compared with the whole file, header included.
        return fileSize == (this.fileBytes.length);
    }

}
