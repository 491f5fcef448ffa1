package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;

/**
 * Firmware Data Header para verificação se o Firmware é compatível com o Device conectado.
 */
public class FirmwareDataHeaderSCA06 extends DeviceConfigFirmwareDownload.CheckFirmwareHeader {

  /**
   * Construtor.
   *
   * @param fileObject - arquivo de firmware
   */
  public FirmwareDataHeaderSCA06(FileObject fileObject) {
    // The base class loads the file contents into fileBytes used by the checks below.
    super(fileObject);
  }

  @Override
  public boolean checkFirmwareDevice(String device) {
    // Bytes 4 to 7 of the file must match the ASCII text "SCA6"; the device argument is not used.
    // A file shorter than 8 bytes gets zero padding from copyOfRange and so fails the match.
    byte[] bytes = Arrays.copyOfRange(fileBytes, 4, 8);
    String firmwareDevice = "SCA6";
    return Arrays.equals(bytes, firmwareDevice.getBytes());

  }

  @Override
  public boolean checkFirmwareVersion(int hardwareVersion) {
    // No hardware version check is done for this device.
    return true;
  }

  @Override
  public boolean checkFirmwareFiles() {
    //A soma de todo o arquivo em CRC tem que ser zero para ser valido
    return CRC.calculateCRC16(fileBytes, 0, fileBytes.length) == 0;
  }

  @Override
  public int checkDeviceMemoryAddress(String device) {
    // Address and section come from the device's equipment info, not from the firmware file.
    return EqmtInfo.getFirmwareAddress(device);
  }

  @Override
  public byte checkDeviceMemorySection(String device) {
    return (byte) EqmtInfo.getFirmwareSection(device);
  }

  @Override
  public String getFirmwareVersion() {
    // The version is not read from the header, so a fixed text is returned.
    return "unknown";
  }

  @Override
  public String getFirmwareDevice() {
    return "SCA-06";
  }
}
