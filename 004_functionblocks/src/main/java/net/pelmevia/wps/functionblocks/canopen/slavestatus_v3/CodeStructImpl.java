/*
 * Describes a form of CO_SlaveStatus that adds a Channel input ahead of NodeID. With Channel at
 * number 0, each field kept from slavestatus_v2 gets a number one higher than there: NodeID moves
 * from 0 to 1, and the six outputs move from 1 to 6 to 2 to 7.
 */
package net.pelmevia.wps.functionblocks.canopen.slavestatus_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @Override
    public String getName() {
        return "CO_SlaveStatus";
    }
    
    @FieldArgMode(argmode="ARG_FB")         public WORD FB = new WORD(this);
    /**
     * Channel is a CODEVARV2 registered through inner, while NodeID stays a plain BYTE, and the
     * single untagged _nu byte still follows it.
     */
    @FieldArgNumber(argnumber="0") @FieldArgMode(argmode="ARG_IN")  public CODEVARV2 Channel = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="1") @FieldArgMode(argmode="ARG_IN")  public BYTE NodeID = new BYTE(this);
             public BYTE _nu = new BYTE(this);
     @FieldArgNumber(argnumber="2") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ErrorCtrlFailure = inner(new CODEVARV2());
     @FieldArgNumber(argnumber="3") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 InitFailure = inner(new CODEVARV2());
     @FieldArgNumber(argnumber="4") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 InitFinished = inner(new CODEVARV2());
     @FieldArgNumber(argnumber="5") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ErrorCtrlStarted = inner(new CODEVARV2());
     @FieldArgNumber(argnumber="6") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 ConfigDownloaded = inner(new CODEVARV2());
     @FieldArgNumber(argnumber="7") @FieldArgMode(argmode="ARG_OUT") public CODEVARV2 SlaveDetected = inner(new CODEVARV2());
}
