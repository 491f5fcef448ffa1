/*
 * Describes the argument layout of the MW_PlcSpeed2 block as seen by generated code. It holds a
 * DWORD tagged ARG_FB, an instance CODEVAR, numbered inputs 0 to 4 and numbered outputs 5 to 8,
 * each tagged with a FieldArgMode. Argument numbers 1 to 8 are the same ones carried by the
 * like-named fields of IecStructImpl in this package. AxisNumber (0) has no counterpart there.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSpeed2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AxisNumber = new BYTE(this);
    /**
     * These three BYTE fields have no annotations and sit between AxisNumber and Direction, so the
     * first group spans four BYTE fields before the CODEVAR arguments begin.
     */
    public BYTE _nu1  = new BYTE(this);
    public BYTE _nu2  = new BYTE(this);
    public BYTE _nu3  = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Direction = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TargetFrequency = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR DeltaTime = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR DeltaFrequency = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorId = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MW_PlcSpeed2";
    }
}
