package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct;

import net.pelmevia.wps.wpsresourceprojectplc.plc200.PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;

public class LadderCodeStruct_PLC200 extends LadderCodeStructR6 {

    /**
     * The header revision is picked from the device firmware version. Versions below V100 are
     * rejected.
     */
    public LadderCodeStruct_PLC200(int[] deviceVersion, int headerID) {
        super(4.1f, headerID);
        headerStructR2.setId(HEADER_ID);
        // Each check needs both the major part to be at or below the bound and the minor part to
        // be below it. A device with a higher major but a lower minor therefore falls through to
        // the next branch.
        if (deviceVersion[0] <= PLC200.V100[0] && deviceVersion[1] < PLC200.V100[1]) {
            throw new IllegalArgumentException();
        } else if (deviceVersion[0] <= PLC200.V120[0] && deviceVersion[1] < PLC200.V120[1]) {
            headerStructR2.setRevision((short) 20);
        } else if (deviceVersion[0] <= PLC200.V150[0] && deviceVersion[1] < PLC200.V150[1]) {
            headerStructR2.setRevision((short) 21);
        } else if (deviceVersion[0] <= PLC200.V170[0] && deviceVersion[1] < PLC200.V170[1]) {
            headerStructR2.setRevision((short) 22);
        } else {
            headerStructR2.setRevision((short) 23);
        }
    }

}
