/*
 * Gives the typed IEC view of the MW_MoveVelocity2 block, with REAL inputs first, then BYTEs, BOOL
 * flags and two WORD outputs. Argument numbers match CodeStructImpl rather than declaration order,
 * so Velocity carries 2 although it is declared before Axis with 0.
 */
package net.pelmevia.wps.functionblocks.motion.MW_MoveVelocity2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "2")
    public REAL Velocity = new REAL(this);
    @FieldArgNumber(argnumber = "3")
    public REAL Acceleration = new REAL(this);
    @FieldArgNumber(argnumber = "4")
    public REAL Deceleration = new REAL(this);
    @FieldArgNumber(argnumber = "5")
    public REAL Jerk0 = new REAL(this);
    @FieldArgNumber(argnumber = "6")
    public REAL Jerk1 = new REAL(this);
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE ContinuousUpdate = new BYTE(this);
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "7")
    public BYTE BufferMode = new BYTE(this);
    /**
     * Execute and InVelocity use the negative numbers -1 and -2, which CodeStructImpl does not
     * declare, while Busy through Error follow as outputs 8 to 11.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL InVelocity = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "9")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "10")
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "11")
    public BOOL Error = new BOOL(this);
    /**
     * PrevExecute and _nu1 are unnumbered BOOLs, and _nu2 is an unnumbered BYTE placed before the
     * WORD outputs ErrorID and Status.
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu1 = new BOOL(this);
    public BYTE _nu2 = new BYTE(this);
    @FieldArgNumber(argnumber = "12")
    public WORD ErrorID = new WORD(this);
    @FieldArgNumber(argnumber = "13")
    public WORD Status = new WORD(this);

    public String getName() {
        return "MW_MoveVelocity2";
    }

}
