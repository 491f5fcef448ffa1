/*
 * Reads device identity from a firmware file header: the device name from bytes 2 to 7 and an
 * address tag from byte 26, both taken from the file bytes loaded by FirmwareDataHeaderV2.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderCFW900 extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderCFW900(FileObject fileObject) {
        super(fileObject);
    }    

    @Override
    public int checkDeviceMemoryAddress(String device) {
        int address = EqmtInfo.getFirmwareAddress(device);
        byte[] bytes = Arrays.copyOfRange(fileBytes, 26, 28);//bytes 26 to 27
        // Only byte 26 is used, placed in the top 8 bits of the address; e.g. 0x03 ORed into
        // address 0x1000 gives 0x03001000.
        int fileId = bytes[0] << 24;
        address = address | fileId;

        return address;
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";
        byte[] bytes = Arrays.copyOfRange(fileBytes, 2, 8);//Device from 2 to 7
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }

        return firmwareDevice.trim();
    }
}
