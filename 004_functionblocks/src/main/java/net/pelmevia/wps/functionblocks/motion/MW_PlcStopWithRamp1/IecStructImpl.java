/*
 * Maps MW_PlcStopWithRamp1 to IEC fields, with EN as -1, DONE as -2, and the outputs Active, Error
 * and ErrorId as 1 to 3. Fields are not declared in number order: DONE follows Error, and Busy
 * sits between Active and Error.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStopWithRamp1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "1")
    public BOOL Active = new BOOL(this);

    /**
     * Busy carries no argument number here, unlike Busy in MW_PlcSpeed2, and has no matching field
     * in this package's CodeStructImpl.
     */
    @SuppressWarnings("unused")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL Error = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);

    @SuppressWarnings("unused")
    public BOOL _nu1 = new BOOL(this, 3);

    @FieldArgNumber(argnumber = "3")
    public BYTE ErrorId = new BYTE(this);

    @SuppressWarnings("unused")
    public BYTE _nu2 = new BYTE(this);

    @SuppressWarnings("unused")
    public BYTE _nu3 = new BYTE(this);

    @Override
    public String getName() {
        return "MW_PlcStopWithRamp1";
    }
}
