/*
 * Gives the IEC-typed view of MC_MoveAbsolute's variables: an LREAL Position, four REAL motion
 * values, byte settings, BOOL flags and a WORD ErrorID. They are linked to arguments by the same
 * numbers 0 to 12 used in this package's CodeStructImpl. The trailing numbers run 0, 8, 12 and
 * onward, stepping by eight for the LREAL, four per REAL and one per byte.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveAbsolute;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "2")
    public LREAL Position = new LREAL(this); //0
    @FieldArgNumber(argnumber = "3")
    public REAL Velocity = new REAL(this); //8
    @FieldArgNumber(argnumber = "4")
    public REAL Acceleration = new REAL(this); //12
    @FieldArgNumber(argnumber = "5")
    public REAL Deceleration = new REAL(this); //16
    @FieldArgNumber(argnumber = "6")
    public REAL Jerk = new REAL(this); //20
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this); //24
    /**
     * This field is named UpdateContinuous here but ContinuousUpdate in the code struct; both
     * carry argument number 1.
     */
    @FieldArgNumber(argnumber = "1")
    public BYTE UpdateContinuous = new BYTE(this); //25
    public BYTE Direction = new BYTE(this); //26
    @FieldArgNumber(argnumber = "7")
    public BYTE BufferMode = new BYTE(this); //27
    /**
     * Execute and Done take -1 and -2, outside the 0 to 12 range, so the code struct has no field
     * for them.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this); //28
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "9")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "10")
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "11")
    public BOOL Error = new BOOL(this);

    /**
     * PrevExecute, _nu7 and _nu carry no argument number and tie to no block argument.
     */
    public BOOL PrevExecute = new BOOL(this);

    public BOOL _nu7 = new BOOL(this);

    public BYTE _nu = new BYTE(this);
    @FieldArgNumber(argnumber = "12")
    public WORD ErrorID = new WORD(this);

    @Override
    public String getName() {
        return "MC_MoveAbsolute";
    }
}
