/*
 * Reads the device identity and the load address from the header bytes of a firmware file.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderMVW3000G4 extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderMVW3000G4(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public int checkDeviceMemoryAddress(String device) {
        int address = EqmtInfo.getFirmwareAddress(device);
        // Only byte 26 is used; it becomes the top byte of the address, so 0x02 with address
        // 0x00100000 gives 0x02100000.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 26, 28);
        int fileId = bytes[0] << 24;
        address |= fileId;
        return address;
    }

    @Override
    public boolean checkFirmwareDevice(String device) {
        // The device argument is not used; the header must read exactly MVW- after trimming.
        return getFirmwareDevice().equals("MVW-");
    }

    @Override
    public String getFirmwareDevice() {
        String firmwareDevice = "";
        // Bytes 2 to 5 are decoded as UTF-8, and whitespace at either end is then trimmed.
        byte bytes[] = Arrays.copyOfRange(fileBytes, 2, 6);
        try {
            firmwareDevice = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        return firmwareDevice.trim();
    }

}
