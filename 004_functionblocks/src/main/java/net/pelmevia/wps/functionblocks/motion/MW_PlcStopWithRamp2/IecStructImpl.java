/*
 * Lays out the IEC-side storage for MW_PlcStopWithRamp2 as six BOOL fields followed by three BYTE
 * fields, each built with this instance in declaration order. Numbers 0 to 2 pair with the
 * code-side outputs, while EN and DONE carry -1 and -2.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStopWithRamp2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @Override
    public String getName() {
        return "MW_PlcStopWithRamp2";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "0")
    public BOOL Active = new BOOL(this);
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "1")
    public BOOL Error = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 3);

    @FieldArgNumber(argnumber = "2")
    public BYTE ErrorId = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
}
