/*
 * Gives the IEC-typed variables for the MC_MoveAbsolute_v2 package, with the same argument numbers
 * as its CodeStructImpl. It matches the MC_MoveAbsolute package's IecStructImpl except that it has
 * no Direction byte, which moves BufferMode to 26 and Execute to 27. ErrorID also comes before the
 * unannotated bytes _nu and _nu2 rather than after _nu.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveAbsolute_v2;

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
    @FieldArgNumber(argnumber = "1")
    public BYTE UpdateContinuous = new BYTE(this); //25
    @FieldArgNumber(argnumber = "7")
    public BYTE BufferMode = new BYTE(this); //26

    /**
     * Execute and Done use -1 and -2, outside the 0 to 12 argument range, so the code struct has
     * no matching field.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this); //27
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
     * PrevExecute, _nu7, _nu and _nu2 have no argument number and link to no block argument.
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu7 = new BOOL(this);
    @FieldArgNumber(argnumber = "12")
    public WORD ErrorID = new WORD(this);
    public BYTE _nu = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);

    @Override
    public String getName() {
        return "MC_MoveAbsolute";
    }
}
