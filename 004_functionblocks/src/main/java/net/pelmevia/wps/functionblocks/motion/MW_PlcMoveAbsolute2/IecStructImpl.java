/*
 * Declares the IEC-side fields of MW_PlcMoveAbsolute2: two DWORD positions, BOOL flags and BYTE
 * values, some numbered to match the call arguments of CodeStructImpl.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcMoveAbsolute2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl  extends IecStruct{

    /**
     * The two positions have no arg number here, while CodeStructImpl numbers them 0 and 1.
     */
    public DWORD PositionAxis1 = new DWORD(this);
    public DWORD PositionAxis2 = new DWORD(this);

    /**
     * EN and DONE take the negative numbers -1 and -2, which no CodeStructImpl argument in this
     * package uses.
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
        return "MW_PlcMoveAbsolute2";
    }


}
