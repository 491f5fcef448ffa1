/*
 * Describes the CFW-11RB drive to the project API and turns a raw identification list into a fixed
 * layout. The vendor, version and rating text are read from the incoming list and reduced to
 * vendor, version, voltage, current and frequency strings. getCompatibleDeviceIdentification then
 * inserts this class's device name after the vendor, giving a six-entry list. A field with nothing
 * found comes back as "-".
 */
package net.pelmevia.wps.wpsresourceprojectcfw11rbextension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * The NetBeans Lookup annotation registers this class as a DeviceConfig implementation, so it is
 * found through the lookup rather than built by name.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class CFW11RB extends DeviceConfig {

    public final static float V200 = 2.0f;
    public final static float V210 = 2.1f;
    public final static float V110 = 1.1f;
    public final static float V130 = 1.3f;
    public final static String DEVICE_NAME = "CFW-11RB";

    /**
     * Needs at least three entries: 0 is the vendor, 1 the rating text and 2 the version, where
     * "v2.10" becomes "2.10".
     */
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor = inputString.get(0);
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();

        String returnVoltage = "";
        String returnCurrent = "";
        String returnFrequency = "";

        if (!inputString.equals(null)) {
            // Uppercasing lets "hz" match "HZ". Splitting on a single space leaves empty tokens
            // for doubled spaces, and the length check below skips them.
            String[] resultStr = inputString.get(1).toUpperCase().split(" ");

            for (int x = 0; x < resultStr.length; x++) {
                if (resultStr[x].trim().length() > 0) {
                    if (resultStr[x].endsWith("V") && Character.isDigit(resultStr[x].charAt(0))) {
                        // A "/" joins the new token only when a value exists and has no "/" yet.
                        // For example, "220V 380V" gives "220V/380V".
                        returnVoltage = returnVoltage.concat((!returnVoltage.isEmpty() && !returnVoltage.contains("/") ? "/" : "").concat(resultStr[x]));
                    } else if (resultStr[x].endsWith("V") && resultStr[x].length() == 1) {
                        // A lone "V" is joined to the token before it, and that result replaces
                        // any earlier voltage. For example, "220 V" gives "220V".
                        returnVoltage = (resultStr[x - 1].concat(resultStr[x]));
                    }

                    if (resultStr[x].endsWith("A") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnCurrent = returnCurrent.concat((!returnCurrent.isEmpty() && !returnCurrent.contains("/") ? "/" : "").concat(resultStr[x]));
                    } else if (resultStr[x].endsWith("A") && resultStr[x].length() == 1) {
                        returnCurrent = (resultStr[x - 1].concat(resultStr[x]));
                    }

                    // A token such as "50/60HZ" is kept whole, so its own slash stops any further
                    // separator.
                    if (resultStr[x].endsWith("HZ") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnFrequency = returnFrequency.concat((!returnFrequency.isEmpty() && !returnFrequency.contains("/") ? "/" : "").concat(resultStr[x]));
                    } else if (x > 0 && resultStr[x].endsWith("HZ") && resultStr[x].length() == 2) {
                        returnFrequency = (resultStr[x - 1].concat(resultStr[x]));
                    }
                }
            }
        }

        // Each empty field becomes "-"; the five fields are returned as five entries, each kept
        // whole.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        final List<String> newIdentification = new ArrayList<>(6);
        final String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0, dadosNormalizados[0]);
        // The device name goes at index 1, which pushes version, voltage, current and frequency to
        // indexes 2 through 5.
        newIdentification.add(1, this.getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);
        newIdentification.add(3, dadosNormalizados[2]);
        newIdentification.add(4, dadosNormalizados[3]);
        newIdentification.add(5, dadosNormalizados[4]);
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
