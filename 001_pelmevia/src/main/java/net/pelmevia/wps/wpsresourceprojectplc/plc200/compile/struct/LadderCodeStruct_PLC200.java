/*
 * Sets up the PLC200 ladder code header. The superclass is built with format value 4.1 and the
 * given header ID, the ID is then set to HEADER_ID, and the revision field is chosen from the band
 * the device version falls in.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct;

import net.pelmevia.wps.wpsresourceprojectplc.plc200.PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;

public class LadderCodeStruct_PLC200 extends LadderCodeStructR6 {

    /**
     * Versions below V100 throw IllegalArgumentException; the bands from V100 up to V120, V150 and
     * V170, and then V170 and above, give revisions 20, 21, 22 and 23.
     */
    public LadderCodeStruct_PLC200(int[] deviceVersion, int headerID) {
        super(4.1f, headerID);
        headerStructR2.setId(HEADER_ID);
        // Each check compares the major part first and the minor part only when the majors are
        // equal.
        if (isBelow(deviceVersion, PLC200.V100)) {
            throw new IllegalArgumentException();
        } else if (isBelow(deviceVersion, PLC200.V120)) {
            headerStructR2.setRevision((short) 20);
        } else if (isBelow(deviceVersion, PLC200.V150)) {
            headerStructR2.setRevision((short) 21);
        } else if (isBelow(deviceVersion, PLC200.V170)) {
            headerStructR2.setRevision((short) 22);
        } else {
            headerStructR2.setRevision((short) 23);
        }
    }

    /**
     * True only when version sorts strictly before bound on its first two entries, so a device
     * exactly at a bound falls into the higher band.
     */
    private static boolean isBelow(int[] version, int[] bound) {
        return version[0] < bound[0] || (version[0] == bound[0] && version[1] < bound[1]);
    }

}
