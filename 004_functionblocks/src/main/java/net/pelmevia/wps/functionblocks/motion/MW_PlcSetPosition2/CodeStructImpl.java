/*
 * Declares the call-side argument layout of MW_PlcSetPosition2. An ARG_FB DWORD and an ARG_INST
 * CODEVAR come first, then two ARG_IN CODEVAR inputs numbered 0 and 1, in declaration order.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSetPosition2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    public String getName() {
        return "MW_PlcSetPosition2";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
    /**
     * The inputs take argument numbers 0 and 1. The IEC struct in this package gives its Error
     * flag number 2, the next number in that sequence.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR PositionAxis1 = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR PositionAxis2 = inner(new CODEVAR());
}
