package net.pelmevia.wps.wpsresourceprojectssw900cethwextension;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Firmware file header of the SSW900 CETH.
 *
 *           2/14    device name
 *           18      version
 *           22/23   hardware compatibility
 *           24/25   file id
 *           26/27   memory section
 */
public class FirmwareDataHeaderSSW900CETH extends FirmwareDataHeaderV2 {

    public FirmwareDataHeaderSSW900CETH(FileObject firmFile) {
        super(firmFile);
    }
    /**
     * Combines the firmware address of the device with the file id from the header.
     *
     * @param deviceId device name
     * @return firmware address with the file id in the highest byte
     */
    @Override
    public int checkDeviceMemoryAddress(String deviceId){
        int calcResult  = EqmtInfo.getFirmwareAddress(deviceId);

        // FILE HEADER
        //24 25
        byte[] checkHeaderArray = Arrays.copyOfRange(fileBytes, 24, 26);

        // A byte is signed, so 0x81 widens to 0xFFFFFF81, but the shift by 24 discards the
        // extended bits and leaves 0x81000000. Only the low byte of the file id, at offset 24, is
        // OR-ed into the top byte of the address.
        int C1 = checkHeaderArray[0];

        calcResult  = calcResult  | (C1 << 24);
        return calcResult ;
    }

    /**
     * Reads the memory section from the header.
     *
     * @param deviceId device name
     * @return memory section byte
     */
    @Override
    public byte checkDeviceMemorySection(String deviceId){
        int calcResult = 0x00;

        // Memory section
        //26 27
        byte[] checkMemoryArray = Arrays.copyOfRange(fileBytes, 26, 28);

        return (byte) (calcResult | checkMemoryArray[0]);
    }

    @Override
    public boolean checkFirmwareVersion(int version){
        // Hardware compatibility
        //22 23
        byte[] checkHeaderArray = Arrays.copyOfRange(fileBytes, 22, 24);

        // The two bytes are summed as signed values, so bytes of 0x80 or above count as negative.
        // For example, 0x01 and 0x02 match version 3.
        return ( checkHeaderArray[0] + checkHeaderArray[1]) == version;

    }

    @Override
    public String getFirmwareVersion(){
        int i = 18; // Start of Version
        int length = (1); // Version length

        byte[] result = Arrays.copyOfRange(fileBytes, i, i + length);
        // Masking gives 0..255 instead of a negative value. For example, 0xC8 becomes 200, which
        // is reported as "2.00".
        float unsigned = result[0] & 0xFF;

        // (SSW900) Version code: the unsigned byte divided by 100
        float version_Code = unsigned / 100;

        // Locale.US keeps the dot as the decimal separator whatever the default locale.
        return String.format(Locale.US, "%.2f", version_Code);
    }

    @Override
    public boolean checkFirmwareFiles(){
        // The other readers index up to byte 27 and assume this check passed.
        return (fileBytes != null) && (fileBytes.length > 28);
    }

    @Override
    public String getFirmwareDevice(){
        String deviceID = "";
        int i = 2; // Start of device name
        int length = 13; // Device name length

        // Bytes 2 through 14, inclusive.
        byte[] resultArray = Arrays.copyOfRange(fileBytes, i, i + length);

        try {
            deviceID = new String(resultArray, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
            return "";
        }

        // trim also strips NUL padding, since it removes all chars up to U+0020.
        return deviceID.trim();
    }

}
