/*
 * Gives the typed IEC view of the MW_IqControl block, using the same argument numbers 0 to 9 as
 * CodeStructImpl so each BOOL, BYTE, REAL or WORD here lines up with a slot there. Negative
 * numbers mark Execute and InIq, which CodeStructImpl does not declare, while unnumbered fields
 * such as PrevExecute and the _nu fillers shape the layout without taking an argument.
 */
package net.pelmevia.wps.functionblocks.motion.MW_IqControl;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE ContinuousUpdate = new BYTE(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    /**
     * _nu4, declared with 7, follows the single Execute flag the way _nu5 to _nu7 finish the later
     * BOOL group, and comes before the BYTE PrevExecute.
     */
    public BOOL _nu4 = new BOOL(this, 7);
    public BYTE PrevExecute = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public REAL Iq = new REAL(this);
    @FieldArgNumber(argnumber = "3")
    public REAL IqRamp = new REAL(this);
    public REAL Velocity = new REAL(this);
    public REAL Acceleration = new REAL(this);
    public REAL Deceleration = new REAL(this);
    public REAL Jerk = new REAL(this);
    @FieldArgNumber(argnumber = "4")
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL InIq = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);
    /**
     * These three fillers, each declared with 1, fill the rest of the group that starts at InIq
     * and come before the WORD ErrorID in the layout.
     */
    public BOOL _nu5 = new BOOL(this, 1);
    public BOOL _nu6 = new BOOL(this, 1);
    public BOOL _nu7 = new BOOL(this, 1);
    @FieldArgNumber(argnumber = "9")
    public WORD ErrorID = new WORD(this);

    public String getName() {
        return "MW_IqControl";
    }

}
