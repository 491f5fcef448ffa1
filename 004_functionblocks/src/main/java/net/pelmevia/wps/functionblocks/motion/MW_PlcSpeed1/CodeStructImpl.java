/*
 * Declares the call-side argument layout of MW_PlcSpeed1. It matches the MW_PlcSpeed code struct
 * field for field and differs only in the returned name. After the ARG_FB DWORD and ARG_INST
 * CODEVAR come five ARG_IN arguments numbered 0 to 4 and four ARG_OUT arguments numbered 5 to 8.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSpeed1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the same name as the IEC struct in this package.
     */
    public String getName() {
        return "MW_PlcSpeed1";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public BYTE OutputNumber = new BYTE(this);
    // unused padding
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    /**
     * The padding carries no argument number, so the inputs are numbered 0 to 4 with no gap.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR NumberOfPulses = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR TargetFrequency = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR DeltaTime = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR DeltaFrequency = inner(new CODEVAR());
    /**
     * The output numbers 5 to 8 match those on Active, Busy, Error and ErrorID in this package's
     * IEC struct.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVAR ErrorID = inner(new CODEVAR());
}
