/*
 * Declares the argument slots of the CO_SDORead block for the CodeStruct base. Each public field
 * is one typed slot, and its annotations give the argument mode and, for numbered slots, the
 * position as a string. Inputs take positions 0 to 4 and outputs take 5 to 9, while the ARG_FB and
 * ARG_INST fields carry no number.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NodeId = new BYTE(this);
    /**
     * Carries no argument annotations, so it is bound to no numbered argument, yet it still sits
     * as its own BYTE field between NodeId and Index.
     */
    public BYTE _nu = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Index = new WORD(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE SubIndex = new BYTE(this);
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Size = new BYTE(this);
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    /**
     * Outputs are built through inner(...) as CODEVARV2 objects, while the inputs above are BYTE
     * and WORD fields constructed with this.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {return "CO_SDORead";}
}
