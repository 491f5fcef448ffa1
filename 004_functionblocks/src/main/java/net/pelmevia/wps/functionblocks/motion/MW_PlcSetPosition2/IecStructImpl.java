/*
 * Lays out the IEC-side data of MW_PlcSetPosition2: two DWORD axis positions, then the EN, Error
 * and ENO flags, then spare BOOL and BYTE fields.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSetPosition2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    public String getName() {
        return "MW_PlcSetPosition2";
    }

    public DWORD PositionAxis1 = new DWORD(this);
    public DWORD PositionAxis2 = new DWORD(this);
    /**
     * EN and ENO take the negative numbers -1 and -2, outside the 0 and 1 used by the code
     * struct's inputs. Error takes 2.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    @FieldArgNumber(argnumber = "2")
    public BOOL Error = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);
    // unused padding
    public BOOL _nu1 = new BOOL(this, 5);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
}
