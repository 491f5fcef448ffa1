/*
 * Declares the IEC-side fields of MC_Stop as an IecStruct, with argument numbers 0 to 7 matching
 * the same-named fields of the CodeStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Stop;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "1")
    public REAL Deceleration = new REAL(this);

    @FieldArgNumber(argnumber = "2")
    public REAL Jerk = new REAL(this);

    /**
     * Axis is argument 0 even though it is declared after Deceleration and Jerk.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);

    /**
     * Execute and Done use -1 and -2, outside the 0 to 7 range, while PrevExecute and _nu1 have no
     * number at all.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "3")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "4")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "5")
    public BOOL CommandAborted = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL Error = new BOOL(this);

    public BOOL _nu1 = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public WORD ErrorID = new WORD(this);

    public String getName() {
        return "MC_Stop";
    }
}
