/*
 * Describes the call of MW_PlcSetPosition1: FB and Instance entries marked by arg mode, a BYTE
 * axis number as input 0 and a position as input 1, with no ARG_OUT fields at all.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSetPosition1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AxisNumber = new BYTE(this);

    /**
     * These unannotated BYTE fields have no argument number and lie between the two inputs.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Position = inner(new CODEVAR());

    @Override
    public String getName()
    {
        return "MW_PlcSetPosition1";
    }
}
