/*
 * Declares the IEC-side data of READENC5. The DINT values sit under arguments 6, 7, 8, 11 and 12,
 * and the BOOL flags under 1, 3, 5, 9 and 10. EN and ENO-style Q use the negative numbers -1 and
 * -2. The unannotated PREV_, PRV and _nu fields have no argument binding. The numbers match those
 * of the CodeStructImpl in this package, which also names the block "READENC5".
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
    /**
     * REF_CNT carries argument 6, which the code side names REFCNT, so the two fields are paired
     * by number and not by name.
     */
    @FieldArgNumber(argnumber = "6")
    public DINT REF_CNT = new DINT(this);
    @FieldArgNumber(argnumber = "7")
    public DINT PV = new DINT(this);
    @FieldArgNumber(argnumber = "8")
    public DINT RESTART = new DINT(this);
    @FieldArgNumber(argnumber = "11")
    public DINT CV = new DINT(this);
    @FieldArgNumber(argnumber = "12")
    public DINT SV = new DINT(this);
    /**
     * PREV_CV, PREV_RST and PREV_SAVE are DINTs without argument numbers.
     */
    public DINT PREV_CV = new DINT(this);
    public DINT PREV_RST = new DINT(this);
    public DINT PREV_SAVE = new DINT(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    @FieldArgNumber(argnumber = "1")
    public BOOL PRESET = new BOOL(this);
    @FieldArgNumber(argnumber = "3")
    public BOOL RESET = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL SAVE = new BOOL(this);
    /**
     * Q takes -2, the number that ENO uses in READENC4.
     */
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    @FieldArgNumber(argnumber = "9")
    public BOOL RESET_OCC = new BOOL(this);
    @FieldArgNumber(argnumber = "10")
    public BOOL SAVE_OCC = new BOOL(this);
    public BOOL PRVEN = new BOOL(this);
    public BOOL PRVQ = new BOOL(this);
    /**
     * _nu1 is the only field here built with a second constructor argument.
     */
    public BOOL _nu1 = new BOOL(this, 7);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @Override
    public String getName()
    {
        return "READENC5";
    }

}
