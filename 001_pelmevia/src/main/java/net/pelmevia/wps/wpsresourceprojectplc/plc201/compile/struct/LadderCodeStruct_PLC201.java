package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct;

import net.pelmevia.wps.wpsresourceprojectplc.plc201.PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;

public class LadderCodeStruct_PLC201 extends LadderCodeStructR6
{   
    /**
     * deviceVersion is read as {major, minor} and needs at least two elements, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public LadderCodeStruct_PLC201(int[] deviceVersion, int headerID)
    {
        super((float)4.1, headerID);
        // Takes the header id from HEADER_ID; the headerID argument is passed only to the
        // superclass.
        headerStructR2.setId(HEADER_ID);
        // A tier matches when the {major, minor} version is strictly below the tier's version,
        // comparing major first and then minor. The first match wins, so the tiers must stay ordered from oldest to
        // newest. A match on the first tier rejects the device.
        if(deviceVersion[0]<PLC201.V100[0] || (deviceVersion[0]==PLC201.V100[0] && deviceVersion[1]<PLC201.V100[1])) throw new IllegalArgumentException();
        else if(deviceVersion[0]<PLC201.V120[0] || (deviceVersion[0]==PLC201.V120[0] && deviceVersion[1]<PLC201.V120[1])) headerStructR2.setRevision((short)0x14);
        else if(deviceVersion[0]<PLC201.V150[0] || (deviceVersion[0]==PLC201.V150[0] && deviceVersion[1]<PLC201.V150[1])) headerStructR2.setRevision((short)0x15);
        else if(deviceVersion[0]<PLC201.V170[0] || (deviceVersion[0]==PLC201.V170[0] && deviceVersion[1]<PLC201.V170[1])) headerStructR2.setRevision((short)0x16);
        else headerStructR2.setRevision((short)0x17);        
    }
}
