/*
 * Reads SCA700-specific fields from the firmware file bytes held by FirmwareDataHeaderV2: the
 * device name and memory section at fixed header offsets, plus a memory address that combines a
 * device base address with one file byte.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderSCA700 extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderSCA700(FileObject fileObject) {
        super(fileObject);
    }

    /**
     * Puts file byte 26 into the top 8 bits and ORs it with the device's firmware address; e.g.
     * byte 0x02 with address 0x1000 gives 0x02001000. The shift by 24 drops any sign-extension
     * bits of the byte.
     */
    public int checkDeviceMemoryAddress(String device) {
        int address = EqmtInfo.getFirmwareAddress(device);
        final byte[] bytes = Arrays.copyOfRange(fileBytes, 26, 28);
        int fileId = ((bytes[0] << 24));
        address = fileId | address;
        return address;
    }
    
    /**
     * Decodes the six bytes at offsets 2 to 7 as UTF-8 and trims surrounding whitespace; if
     * decoding throws, the trace is printed and an empty string is returned.
     */
    public String getFirmwareDevice() {
        var firmwareDevice = "";

        final byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 8);
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }

        return firmwareDevice.trim();
    }
    
    /**
     * Returns the raw byte at offset 25; the device argument does not affect the result.
     */
    public byte checkDeviceMemorySection(String device) {
        final byte[] bytes = Arrays.copyOfRange(fileBytes, 25, 26);
        return bytes[0];
    }
}
