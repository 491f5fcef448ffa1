/*
 * Describes the call of MW_PlcMoveRelative2 with the same fields as MW_PlcMoveAbsolute2: FB and
 * Instance entries marked by arg mode only, two CODEVAR positions as inputs 0 and 1, and outputs 2
 * to 5 for Active, Busy, Error and ErrorID. Only the name returned by getName tells the two apart.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcMoveRelative2;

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
    public CODEVAR PositionAxis1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR PositionAxis2 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * ErrorID is a CODEVAR here but a BYTE in the IecStructImpl that uses the same argument number
     * 5.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @Override
    public String getName()
    {
        return "MW_PlcMoveRelative2";
    }
}
