/*
 * Declares the IEC-side fields of MW_PlcSetPosition1: an unnumbered DWORD position, EN at -1,
 * Error at 2, ENO at -2, and unannotated fields after them.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSetPosition1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{

    public DWORD Position = new DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL Error = new BOOL(this);

    /**
     * Unlike the move blocks, this struct names its -2 field ENO and has no Active, Busy or
     * ErrorID fields.
     */
    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    public BOOL _nu1 = new BOOL(this,5);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName()
    {
        return "MW_PlcSetPosition1";
    }
}
