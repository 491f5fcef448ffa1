/*
 * Gives each MC_PhasingRelative argument a typed value. PhaseShift is an LREAL and the motion
 * limits are REAL, Master and Slave are BYTE, the flags are BOOL and ErrorID is a WORD. Numbers 0
 * to 10 match those in this package's CodeStructImpl. The fields are grouped by type, not by
 * number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_PhasingRelative;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings("unused")
public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "2")
    public LREAL PhaseShift = new LREAL(this);

    @FieldArgNumber(argnumber = "3")
    public REAL Velocity = new REAL(this);

    @FieldArgNumber(argnumber = "4")
    public REAL Acceleration = new REAL(this);

    @FieldArgNumber(argnumber = "5")
    public REAL Deceleration = new REAL(this);

    public REAL Jerk = new REAL(this);

    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);

    public BYTE BufferMode = new BYTE(this);

    /**
     * Execute and Done use -1 and -2, outside the 0 to 10 range, and no field in the
     * CodeStructImpl uses either number.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
    public BOOL CommandAborted = new BOOL(this);

    @FieldArgNumber(argnumber = "9")
    public BOOL Error = new BOOL(this);

    public BOOL CoveredPhaseShift = new BOOL(this);

    /**
     * PrevExecute has no number, and neither do _nu1 and _nu2 below.
     */
    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "10")
    public WORD ErrorID = new WORD(this);

    public BOOL _nu1 = new BOOL(this);

    public BOOL _nu2 = new BOOL(this);

    @Override
    public String getName() {
        return "MC_PhasingRelative";
    }

}
