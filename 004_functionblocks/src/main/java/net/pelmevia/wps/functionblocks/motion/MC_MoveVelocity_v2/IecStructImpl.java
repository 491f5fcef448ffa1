/*
 * Holds the IEC-side fields for the v2 MC_MoveVelocity layout. The REAL motion values and BYTE
 * settings use the same numbers as the v2 CodeStruct. Of the outputs numbered 7 to 11 there, only
 * ErrorID, at 11, has a field here.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveVelocity_v2;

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
    public BYTE flag = new BYTE(this);
    public BOOL _nu = new BOOL(this);
    @FieldArgNumber(argnumber = "11")
    public WORD ErrorID = new WORD(this);
    /**
     * Execute takes -1 and Done takes -2. Neither flag nor _nu above carries a number.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @Override
    public String getName() {
        return "MC_MoveVelocity";
    }

}
