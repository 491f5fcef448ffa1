/*
 * Turns the identification read from a CFW-11 device into the six-entry form that DeviceConfig
 * returns: vendor, device name, version, voltage, current and frequency. normalizeIdentification
 * reads the raw list, which holds the vendor at index 0, a rating text at index 1 and a version
 * text at index 2. It reduces these to five text fields, and getCompatibleDeviceIdentification
 * adds the device name after the vendor.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Registered in the NetBeans lookup as a DeviceConfig, so the platform can find it without naming
 * this class.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class CFW11 extends DeviceConfig {
    public static final String  DEVICE_NAME = "CFW-11";
    public static final float   V100        = 1.0f;
    public static final float   V200        = 2.0f;
    public static final float   V300        = 3.0f;
    public static final float   V400        = 4.0f;
    public static final float   V500        = 5.0f;
    public static final float   V600        = 6.0f;

    private String[] normalizeIdentification(List<String> inputString) {

        String returnVendor = inputString.get(0),
               returnVersion,
               returnVoltage = "",
               returnCurrent = "",
               returnFrequency = "";

        // Only the part before the first "|" counts as the version, so "V2.00|x" becomes "2.00"
        // once the v and V letters are removed.
        String[] version = inputString.get(2).split("\\|");

        returnVersion = version[0].replace("v", "").replace("V", "").trim();

        if (!inputString.equals(null)) {
            // Splitting on single spaces leaves an empty token wherever two spaces meet. The
            // length check skips those tokens, but they still take up indexes, which matters for
            // the x == 4 and x - 1 lookups.
            String[] resultStr = inputString.get(1).toUpperCase().split(" ");
            for (int x = 0; x < resultStr.length; x++) {

                if (resultStr[x].trim().length() > 0) {

                    if ((resultStr[x].endsWith("V")) &&
                         (Character.isDigit(resultStr[x].charAt(0)))) {

                        // The "/" goes in only before the second value, so "220V 380V" gives
                        // "220V/380V".
                        returnVoltage += ((!returnVoltage.isEmpty() &&
                                          (!returnVoltage.contains("/"))) ? "/" : (""))
                                          .concat(resultStr[x]);
                    } else
                    if ((resultStr[x].endsWith("V")) &&
                        (x == 4) && // recompõe a tensão
                        (Character.isDigit(resultStr[x - 1].charAt(0))) &&
                        (Character.isDigit(resultStr[x - 3].charAt(0)))) {
                        // With the tokens "CFW", "200", "-", "240", "V", this sets the voltage to
                        // "200-240V" and replaces anything gathered before.
                        returnVoltage = resultStr[x - 3].concat(resultStr[x - 2])
                                                        .concat(resultStr[x - 1])
                                                        .concat(resultStr[x]);
                    } else
                    if ((resultStr[x].endsWith("V")) &&
                        (resultStr[x].length() == 1)) {
                        // A lone "V" is joined to the token before it, so "380 V" gives "380V".
                        returnVoltage = resultStr[x - 1].concat(resultStr[x]);
                    }

                    if ((resultStr[x].endsWith("A")) &&
                         (Character.isDigit(resultStr[x].charAt(0)))) {

                        // The "A" is dropped and the values are joined by "-", so "7A 10A" gives
                        // "7-10".
                        returnCurrent += ((!returnCurrent.isEmpty() &&
                                          (!returnCurrent.contains("/"))) ? "-" : (""))
                                          .concat(resultStr[x].replaceAll("A", ""));
                    } else
                    if ((resultStr[x].endsWith("A")) &&
                        (resultStr[x].length() == 1)) {
                        returnCurrent = resultStr[x - 1].concat(resultStr[x].replaceAll("A", ""));
                    }

                    if ((resultStr[x].endsWith("HZ")) &&
                         (Character.isDigit(resultStr[x].charAt(0)))) {

                        // Frequencies keep their unit, so "50HZ 60HZ" gives "50HZ/60HZ".
                        returnFrequency += ((!returnFrequency.isEmpty() &&
                                          (!returnFrequency.contains("/"))) ? "/" : (""))
                                          .concat(resultStr[x]);
                    } else
                    if ((resultStr[x].endsWith("HZ")) &&
                        (resultStr[x].length() == 2)) {
                        returnFrequency = resultStr[x - 1].concat(resultStr[x]);
                    }
                }
            }
        }

        // Empty fields become "-" so that the split keeps five entries in the order vendor,
        // version, voltage, current, frequency. A space inside any part would add entries and move
        // the later ones along.
        return returnVendor
                .concat(" ").concat((returnVersion.isEmpty() ? "-" : returnVersion))
                .concat(" ").concat((returnVoltage.isEmpty() ? "-" : returnVoltage))
                .concat(" ").concat((returnCurrent.isEmpty() ? "-" : returnCurrent))
                .concat(" ").concat((returnFrequency.isEmpty() ? "-" : returnFrequency))
                .split(" ");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {

        // Index 1 holds DEVICE_NAME, and indexes 2 to 5 take the normalized version, voltage,
        // current and frequency.
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);

        newIdentification.add(0,dadosNormalizados[0]);		
        newIdentification.add(1,this.getDeviceIdentificationString());
        newIdentification.add(2,dadosNormalizados[1]);
        newIdentification.add(3,dadosNormalizados[2]);
        newIdentification.add(4,dadosNormalizados[3]);
        newIdentification.add(5,dadosNormalizados[4]);

        return newIdentification;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
