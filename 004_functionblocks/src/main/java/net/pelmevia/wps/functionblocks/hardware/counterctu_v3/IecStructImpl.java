/*
 * Lays out the "CTU" data block. The WORD values PV and CV come first, then the BOOL flags CU, R
 * and Q, with further BOOL and BYTE elements between them. All are built in declaration order with
 * this struct as their owner.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctu_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "1")
    public WORD PV;
    @FieldArgNumber(argnumber = "2")
    public WORD CV;
    /**
     * CU and Q carry -1 and -2, numbers outside the range 0 to 2 used by the call arguments R, PV
     * and CV.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL CU;
    public BOOL _nu1;
    @FieldArgNumber(argnumber = "0")
    public BOOL R;
    public BOOL _nu2;
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q;
    public BOOL _nu3;
    public BYTE _nu4;

    public IecStructImpl() {
        PV = new WORD(this);
        CV = new WORD(this);
        CU = new BOOL(this);
        _nu1 = new BOOL(this, 7);
        R = new BOOL(this);
        _nu2 = new BOOL(this, 7);
        Q = new BOOL(this);
        _nu3 = new BOOL(this, 7);
        _nu4 = new BYTE(this);
    }

    @Override
    public String getName() {
        return "CTU";
    }
}
