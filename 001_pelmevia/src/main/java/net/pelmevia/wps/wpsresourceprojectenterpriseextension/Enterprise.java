/*
 * Registers the Enterprise device configuration as a DeviceConfig service so the platform lookup
 * can find it. Its main task is to rewrite an identification read from a device into a six-entry
 * list: the read vendor, the fixed name "Enterprise", the read version with any v removed, then
 * three empty strings. The bit size of a parameter comes from the IEC 61131 data type table, found
 * by the variable's data type name. The ladder binary ID is not supported and throws.
 */
package net.pelmevia.wps.wpsresourceprojectenterpriseextension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class Enterprise extends DeviceConfig {

    public static final String DEVICE_NAME = "Enterprise";

    /**
     * Needs at least three entries: index 0 is the vendor and index 2 the version, with any "v" or
     * "V" removed, so "V1.2" becomes "1.2". Vendor and version are returned as the first two
     * entries, each kept whole.
     */
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor = inputString.get(0);
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();
        String returnVoltage = "";
        String returnCurrent = "";
        String returnFrequency = "";
        return new String[] { returnVendor, returnVersion };
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        // Example: a read of ["VendorA", "x", "V2.0"] gives ["VendorA", "Enterprise", "2.0", "",
        // "", ""]. A read list with fewer than three entries makes get throw
        // IndexOutOfBoundsException.
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0, dadosNormalizados[0]);
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);
        newIdentification.add(3, "");
        newIdentification.add(4, "");
        newIdentification.add(5, "");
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

    @Override
    public int getDeviceBoolGlobalParameterBitsize(VARIABLE v) {
        // valueOf throws IllegalArgumentException when the variable's data type name is not a
        // DATATYPES constant.
        return Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).getBitsize();
    }

}
