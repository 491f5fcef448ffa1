/*
 * Lays out the "CTD" data block as a sequence of WORD, BOOL and BYTE elements. The constructor
 * builds them in declaration order and passes this struct to each one.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctd_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "1")
    public WORD PV;
    @FieldArgNumber(argnumber = "2")
    public WORD CV;
    /**
     * CD and Q take the negative numbers -1 and -2, outside the range 0 to 2. That range holds LD,
     * PV and CV, which keep the same numbers as in this package's CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL CD;
    public BOOL _nu1;
    @FieldArgNumber(argnumber = "0")
    public BOOL LD;
    public BOOL _nu2;
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q;
    public BOOL _nu3;
    public BYTE _nu4;

    public IecStructImpl() {
        PV = new WORD(this);
        CV = new WORD(this);
        CD = new BOOL(this);
        _nu1 = new BOOL(this, 7);
        LD = new BOOL(this);
        _nu2 = new BOOL(this, 7);
        Q = new BOOL(this);
        _nu3 = new BOOL(this, 7);
        _nu4 = new BYTE(this);
    }

    @Override
    public String getName() {
        return "CTD";
    }
}
