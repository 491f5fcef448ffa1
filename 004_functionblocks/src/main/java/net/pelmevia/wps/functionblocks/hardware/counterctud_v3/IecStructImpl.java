/*
 * Declares the IEC-side field layout of the CTUD counter. PV and CV are WORDs and the remaining
 * signals are BOOLs. Each argument keeps the number used by the matching CodeStructImpl, and
 * unannotated _nu fields sit between groups of BOOLs.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctud_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings("unused")
public class IecStructImpl extends IecStruct {

    /**
     * PV (4) and CV (7) are declared before the BOOLs, so argument numbers do not follow
     * declaration order.
     */
    @FieldArgNumber(argnumber = "4")
    public WORD PV = new WORD(this);

    @FieldArgNumber(argnumber = "7")
    public WORD CV = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    public BOOL CU = new BOOL(this);

    /**
     * The _nu fields are built with a second constructor argument and have no argument number.
     */
    public BOOL _nu1 = new BOOL(this, 7);

    @FieldArgNumber(argnumber = "1")
    public BOOL CD = new BOOL(this);

    public BOOL _nu2 = new BOOL(this, 7);
    //-1
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL R = new BOOL(this);

    @FieldArgNumber(argnumber = "3")
    public BOOL LD = new BOOL(this);

    public BOOL _nu3 = new BOOL(this, 5);
    //-2
    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    @FieldArgNumber(argnumber = "5")
    public BOOL QU = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL QD = new BOOL(this);

    public BOOL _nu4 = new BOOL(this, 5);


    @Override
    public String getName() {
        return "CTUD";
    }

}
