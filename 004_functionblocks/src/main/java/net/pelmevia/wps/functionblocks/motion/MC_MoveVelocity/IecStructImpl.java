/*
 * Holds the IEC-side counterpart of MC_MoveVelocity. Each numbered field shares its number with
 * the same-named slot of this package's CodeStruct. Motion values are REAL, status flags are BOOL
 * and ErrorID is a WORD. Fields are grouped by type, not ordered by argument number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveVelocity;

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
    public REAL Jerk = new REAL(this);
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE ContinuousUpdate = new BYTE(this);
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "6")
    public BYTE BufferMode = new BYTE(this);
    /**
     * Execute takes -1 and InVelocity takes -2. These negative numbers sit apart from the 0 to 11
     * shared with the code side. PrevExecute, _nu1 and _nu2 below carry no number.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL InVelocity = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "9")
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "10")
    public BOOL Error = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu1 = new BOOL(this);
    public BYTE _nu2 = new BYTE(this);
    @FieldArgNumber(argnumber = "11")
    public WORD ErrorID = new WORD(this);

    @Override
    public String getName() {
        return "MC_MoveVelocity";
    }

}
