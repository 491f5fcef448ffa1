/*
 * Registers the Office device in the platform lookup and adapts its identification and firmware
 * handling. getCompatibleDeviceIdentification sends the raw identification list through
 * normalizeIdentification, which pulls the vendor, version and ratings out of free text. It then
 * lays the result out in a fixed six-slot list. createFirwareData supplies the header reader that
 * checks this device's firmware files.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Registered under both service types, so a lookup of either DeviceConfig or
 * DeviceConfigFirmwareDownload finds this device.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class Office extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    /**
     * Name of this device
     */
    public static final String DEVICE_NAME = "Office";

    public Office() {
        super();
    }

    // Expects the vendor at index 0, a free-text rating line at index 1 and the version at index
    // 2; a list with fewer than three entries throws IndexOutOfBoundsException.
    private String[] normalizeIdentification(List<String> inputString) {

        String returnVendor = inputString.get(0);
        // Every v or V is removed, not only a leading one, so "V1.2" becomes "1.2".
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();
        String returnVoltage = "";
        String returnCurrent = "";
        String returnFrequency = "";

        if (!inputString.equals(null)) {

            // Upper-casing first lets "kva" and "Hz" match; splitting on single spaces leaves
            // empty tokens for runs of spaces, and the length check below skips them.
            String[] resultStr = inputString.get(1).toUpperCase().split(" ");

            for (int x = 0; x < resultStr.length; x++) {

                if (resultStr[x].trim().length() > 0) {
                    // A token that starts with a digit and ends in KVA is appended; a slash is
                    // added only while none is present, so "10KVA 15KVA" gives "10KVA/15KVA".
                    if (resultStr[x].endsWith("KVA") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnVoltage = returnVoltage.concat(!returnVoltage.isEmpty() && !returnVoltage.contains("/") ? "/" : "").concat(resultStr[x]);
                    } else if (resultStr[x].equals("KVA") && x > 0) {
                        // A bare KVA is joined to the token before it and replaces whatever was
                        // collected, so "10 KVA" gives "10KVA".
                        returnVoltage = resultStr[x - 1].concat(resultStr[x]).trim().toUpperCase();
                    }

                    // The same rules apply to HZ: "50HZ 60HZ" gives "50HZ/60HZ", and "50 HZ" gives
                    // "50HZ".
                    if (resultStr[x].endsWith("HZ") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnFrequency = returnFrequency.concat(!returnFrequency.isEmpty() && !returnFrequency.contains("/") ? "/" : "").concat(resultStr[x]);
                    } else if (resultStr[x].equals("HZ") && x > 0) {
                        returnFrequency = resultStr[x - 1].concat(resultStr[x]);
                    }

                }
            }
        }

        // Each field is its own entry, so the array always holds exactly five entries, even when
        // the vendor or version contain spaces.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
        //in case of empty, means "-" is sent, otherwise will be sent the string value to normalized.

    }

    /**
     *
     * @param readDeviceIdentification
     * @return {returnVendor, returnModel, version, deviceNominalVoltage, "", ""}
     */
    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        List<String> newIdentification = new ArrayList<>(6);
        // Of the five normalized entries, only the vendor, the version and the KVA value are
        // copied; the current and frequency are dropped.
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0, dadosNormalizados[0]);
        // Slot 1 always holds DEVICE_NAME, whatever model the device reported.
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);
        newIdentification.add(3, dadosNormalizados[2]); //Nominal Voltage
        newIdentification.add(4, "");                   //Nominal Amperage
        newIdentification.add(5, "");                   //Nominal Frequency

        return newIdentification;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    /**
     * Creates the firmware header reader for this device.
     *
     * @param fileObject firmware file
     * @return header of the firmware file
     */
    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // A new header reader is made for each firmware file.
        return new FirmwareDataHeaderOffice(fileObject);

    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
