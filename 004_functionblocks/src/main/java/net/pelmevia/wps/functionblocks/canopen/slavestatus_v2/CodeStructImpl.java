/*
 * Describes another form of the CO_SlaveStatus block, and getName returns the same name as in the
 * slavestatus and slavestatus_v3 packages. It keeps the argument numbers of slavestatus, with
 * NodeID as input 0 and the six outputs as 1 to 6.
 */
package net.pelmevia.wps.functionblocks.canopen.slavestatus_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @Override
    public String getName() {
        return "CO_SlaveStatus";
    }
    
    /**
     * FB here is a WORD rather than the DWORD used in slavestatus, and only one _nu byte follows
     * NodeID instead of three.
     */
    @FieldArgMode(argmode="ARG_FB")         public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber="0") @FieldArgMode(argmode="ARG_IN")  public BYTE NodeID = new BYTE(this);
            public BYTE _nu = new BYTE(this);
    /**
     * The outputs are CODEVARV2 instead of CODEVAR and are still registered through inner.
     */
    @FieldArgNumber(argnumber="1") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ErrorCtrlFailure = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="2") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 InitFailure = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="3") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 InitFinished = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="4") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ErrorCtrlStarted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="5") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ConfigDownloaded = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="6") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 SlaveDetected = inner(new CODEVARV2());
    
}
