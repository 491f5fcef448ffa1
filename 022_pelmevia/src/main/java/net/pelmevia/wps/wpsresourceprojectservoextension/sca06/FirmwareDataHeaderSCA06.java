/*
 * Checks the firmware bytes held by the parent class before a download to an SCA-06 device. The
 * device tag must match, the CRC over the whole file must be zero, and any hardware version is
 * accepted.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderSCA06 extends DeviceConfigFirmwareDownload.CheckFirmwareHeader {

    public FirmwareDataHeaderSCA06(FileObject fileObject) {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareDevice(String device) {

        // Bytes 4 to 7 must equal "SCA6" in the platform's default charset. A file of 4 to 7 bytes
        // is zero-padded by copyOfRange and so fails the match.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 4, 8);
        String firmwareDevice;

        firmwareDevice = "SCA6";

        return Arrays.equals(bytes, firmwareDevice.getBytes());
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion) {
        return true;
    }

    @Override
    public boolean checkFirmwareFiles() {
        return CRC.calculateCRC16(fileBytes, 0, fileBytes.length) == 0;
    }

    @Override
    public int checkDeviceMemoryAddress(String device) {
        return EqmtInfo.getFirmwareAddress(device);
    }

    @Override
    public byte checkDeviceMemorySection(String device) {
        return (byte) EqmtInfo.getFirmwareSection(device);
    }

    @Override
    public String getFirmwareVersion() {
        return "unknown";
    }

    @Override
    public String getFirmwareDevice() {
        return "SCA-06";
    }
}
