package net.pelmevia.wps.wpsresourceprojectplc1101extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class PLC1101 extends DeviceConfig {

    public static final String DEVICE_NAME = "PLC11-01";
    public static final float V100 = 1.00F;
    public static final float V120 = 1.20F;
    public static final float V130 = 1.30F;
    public static final float V140 = 1.40F;
    public static final float V170 = 1.70F;
    public static final float V180 = 1.80F;

    // Returns the vendor and the firmware version, taken from the second '|'-separated field of the third entry
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor = inputString.get(0);
        // Indexes 0 and 2 must exist, and entry 2 needs at least one '|' or version[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] version = inputString.get(2).split("\\|");
        String returnVersion = version[1].replace("v", "").replace("V", "").trim();

        // Vendor and version are returned as two entries, each kept whole. An empty version
        // becomes "-", e.g. "x|v" gives version "-".
        return new String[]{returnVendor, returnVersion.isEmpty() ? "-" : returnVersion};
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        // Result order is vendor, device name, firmware version; the capacity of 6 only presizes
        // the list.
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);

        newIdentification.add(0, dadosNormalizados[0]);
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);

        return newIdentification;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
