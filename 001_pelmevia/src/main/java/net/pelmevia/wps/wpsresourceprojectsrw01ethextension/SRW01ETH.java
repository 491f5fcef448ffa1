package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

/**
 * Identification of the SRW01 Ethernet relay resource and the firmware versions its compiler
 * tells apart. Versions are {major, minor, patch}.
 */
public final class SRW01ETH {

    /**
     * This is compared as it stands. NOI18N marks it as a name, not text to translate.
     */
    public static final String DEVICE_NAME = "SRW01ETH"; //NOI18N

    /**
     * First version with the info and ladder code structures of the PLC200 runtime.
     */
    public static final int[] V120 = new int[]{1, 2, 0};

    private SRW01ETH() {
    }
}
