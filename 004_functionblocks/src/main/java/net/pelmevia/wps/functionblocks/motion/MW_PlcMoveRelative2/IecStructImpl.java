/*
 * Declares the IEC-side fields of MW_PlcMoveRelative2 in the same order and with the same types as
 * the MW_PlcMoveAbsolute2 IecStructImpl; only the returned name differs.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcMoveRelative2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{

    public DWORD PositionAxis1 = new DWORD(this);
    public DWORD PositionAxis2 = new DWORD(this);

    /**
     * EN and DONE take -1 and -2, numbers with no matching argument in CodeStructImpl, while
     * Active through ErrorID reuse 2 to 5.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "3")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "4")
    public BOOL Error = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);

    public BOOL _nu1 = new BOOL(this,3);

    @FieldArgNumber(argnumber = "5")
    public BYTE ErrorID = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName()
    {
        return "MW_PlcMoveRelative2";
    }
}
