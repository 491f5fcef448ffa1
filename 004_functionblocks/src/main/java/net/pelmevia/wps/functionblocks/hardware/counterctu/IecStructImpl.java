/*
 * Lays out the "CTU" data block as WORD and BOOL elements, constructed in declaration order with
 * this struct as their owner. R, PV and CV reuse argument numbers 0, 1 and 2 from this package's
 * CodeStructImpl.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctu;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "1")
    public WORD PV;
    @FieldArgNumber(argnumber = "-1")
    public BOOL CU;
    public BOOL _nu1;
    @FieldArgNumber(argnumber = "0")
    public BOOL R;
    public BOOL _nu2;
    @FieldArgNumber(argnumber = "2")
    public WORD CV;
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q;
    public BOOL _nu3;
    /**
     * PrevCU has no argument number, so it is part of the block without being tied to any call
     * argument. CU and Q instead take the negative numbers -1 and -2.
     */
    public BOOL PrevCU;
    public BOOL _nu4;

    public IecStructImpl() {
        PV = new WORD(this);
        CU = new BOOL(this);
        _nu1 = new BOOL(this, 7);
        R = new BOOL(this);
        _nu2 = new BOOL(this, 7);
        CV = new WORD(this);
        Q = new BOOL(this);
        _nu3 = new BOOL(this, 7);
        PrevCU = new BOOL(this);
        _nu4 = new BOOL(this, 7);
    }

    @Override
    public String getName() {
        return "CTU";
    }
}
