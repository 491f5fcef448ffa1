/*
 * Lays out the "CTUD" data block as WORD, BOOL and BYTE elements, constructed in declaration order
 * with this struct as their owner. Its argument numbers 0 to 7 give the same names as this
 * package's CodeStructImpl, though the field order here differs: PV (4) comes first and CV (7)
 * near the end.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctud;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "4")
    public WORD PV;
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN;
    public BOOL _nu1;
    @FieldArgNumber(argnumber = "0")
    public BOOL CU;
    @FieldArgNumber(argnumber = "1")
    public BOOL CD;
    @FieldArgNumber(argnumber = "2")
    public BOOL R;
    @FieldArgNumber(argnumber = "3")
    public BOOL LD;
    @FieldArgNumber(argnumber = "5")
    public BOOL QU;
    @FieldArgNumber(argnumber = "6")
    public BOOL QD;
    /**
     * PREVCU and PREVCD have no argument number, so no call argument is tied to them. EN and ENO
     * take -1 and -2 instead of a number in the 0 to 7 range.
     */
    public BOOL PREVCU;
    public BOOL PREVCD;
    @FieldArgNumber(argnumber = "7")
    public WORD CV;
    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO;
    public BOOL _nu2;
    public BYTE _nu3;

    public IecStructImpl() {
        PV = new WORD(this);
        EN = new BOOL(this);
        _nu1 = new BOOL(this, 7);
        CU = new BOOL(this);
        CD = new BOOL(this);
        R = new BOOL(this);
        LD = new BOOL(this);
        QU = new BOOL(this);
        QD = new BOOL(this);
        PREVCU = new BOOL(this);
        PREVCD = new BOOL(this);
        CV = new WORD(this);
        ENO = new BOOL(this);
        _nu2 = new BOOL(this, 7);
        _nu3 = new BYTE(this);
    }

    @Override
    public String getName() {
        return "CTUD";
    }
}
