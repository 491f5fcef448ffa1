/*
 * Describes the MC_StepAbsoluteSwitch IEC struct as typed fields, each created with this struct.
 * Argument numbers 0 to 8 match those of CodeStructImpl in this package, while Execute and Done
 * take the negative numbers -1 and -2, which have no counterpart there. No field here carries an
 * argument mode.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepAbsoluteSwitch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public BYTE SwitchMode = new BYTE(this);
    public BYTE ReferenceSignal = new BYTE(this);
    @FieldArgNumber(argnumber = "3")
    public REAL Velocity = new REAL(this);
    /**
     * SetPosition and fDistanceLimit are LREAL while TorqueLimit and TimeLimit are REAL, and none
     * of these four carries an argument number.
     */
    public LREAL SetPosition = new LREAL(this);
    public REAL TorqueLimit = new REAL(this);
    public REAL TimeLimit = new REAL(this);
    public LREAL fDistanceLimit = new LREAL(this);
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "4")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "6")
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL Error = new BOOL(this);
    /**
     * PrevExecute and the _nu fields below are unnumbered.
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu32_7 = new BOOL(this);
    /**
     * ErrorID is the only numbered output typed WORD rather than BOOL.
     */
    @FieldArgNumber(argnumber = "8")
    public WORD ErrorID = new WORD(this);
    public BYTE _nu36 = new BYTE(this);
    public BYTE _nu37 = new BYTE(this);
    public BYTE _nu38 = new BYTE(this);
    public BYTE _nu39 = new BYTE(this);

    @Override
    public String getName() {
        return "MC_StepAbsoluteSwitch";
    }
}
