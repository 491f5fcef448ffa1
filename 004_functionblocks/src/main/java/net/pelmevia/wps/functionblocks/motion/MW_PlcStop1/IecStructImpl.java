/*
 * Holds only EN (-1), ENO (-2) and unnamed fields for MW_PlcStop1. None of its argument numbers
 * therefore matches AxisNumber, the one numbered argument in this package's CodeStructImpl.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStop1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);
    @SuppressWarnings("unused")
    public BOOL _nu1 = new BOOL(this, 6);
    @SuppressWarnings("unused")
    public BYTE _nu2 = new BYTE(this);

    @SuppressWarnings("unused")
    public BYTE _nu3 = new BYTE(this);

    @SuppressWarnings("unused")
    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName() {
        return "MW_PlcStop1";
    }
}
