/*
 * Reads RUW100 firmware metadata from fixed byte positions of the loaded file. Bytes 0–1 give a
 * version sum, bytes 2–13 a device name, bytes 15–16 a numeric version string, and byte 23 an
 * optional memory section.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FirmwareDataHeaderRUW100 extends FirmwareDataHeaderV1 {
    public FirmwareDataHeaderRUW100(FileObject fileObject) {
        super(fileObject);
    }
    
    /**
     * Returns true only when the name read from the file is one of the four listed; the cases fall
     * through to the same assignment.
     */
    @Override
    public boolean checkFirmwareDevice(String device) {
        String deviceName = getFirmwareDevice();
        boolean verification = false;
        switch (deviceName) {
            case "RUW100":
            case "MOD8":
            case "MOD1_3_7":
            case "MOD2_4_5_6":
                verification = true;
        }
        return verification;
    }
    
    @Override
    public boolean checkFirmwareVersion(int version) {
        // Java bytes are signed, so the check uses their signed sum: bytes 1 and 3 match version
        // 4, while a byte of 0x80 counts as -128.
        byte[] fileArrayVersion = Arrays.copyOfRange(fileBytes, 0, 2);        
        return version == (fileArrayVersion[0] + fileArrayVersion[1]);
    }
    
    @Override
    public String getFirmwareVersion() {
        // Two bytes are parsed as a float and formatted with two decimals in US style, so "21"
        // gives "21.00". Non-numeric bytes make parseFloat throw NumberFormatException.
        byte[] fileBytesVersion = Arrays.copyOfRange(fileBytes, 15, 17);
        String myFileString = new String(fileBytesVersion, Charset.defaultCharset());
        float fileVersion = Float.parseFloat(myFileString);
        return String.format(Locale.US, "%.2f", fileVersion);
    }
    
    public String getFirmwareDevice() {
        String deviceName = "";
        byte[] fileBytesName = Arrays.copyOfRange(fileBytes, 2, 14);
        try {
            deviceName = new String(fileBytesName, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }        
        // trim() strips spaces and control characters such as NUL that pad the 12-byte name field.
        deviceName = deviceName.trim();
        return deviceName;    
    }
    
    @Override
    public byte checkDeviceMemorySection(String deviceName) {
        byte memorySection = (byte) EqmtInfo.getFirmwareSection(deviceName);
        byte[] fileBytesMemorySection = Arrays.copyOfRange(fileBytes, 23, 24);
        // Byte 23 overrides the section from EqmtInfo unless it is 0x20 or 0x00; either of those
        // keeps the default.
        if (!(fileBytesMemorySection[0] == 0x20 || fileBytesMemorySection[0] == 0x00)) {
            memorySection = fileBytesMemorySection[0];
        }
        return memorySection;
    }
    
}
