/*
 * Lays out the IEC-side data of MC_FinishHoming: an LREAL distance, REAL motion limits, the BYTE
 * axis and mode, a WORD error code, BOOL control and status bits, then internal state and fillers.
 * Axis, Error and ErrorID share argument numbers 0 to 2 with CodeStructImpl, while Execute and
 * Done use -1 and -2.
 */
package net.pelmevia.wps.functionblocks.motion.MC_FinishHoming;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Estructura de datos IEC del function block MC_FinishHoming
 */
public class IecStructImpl extends IecStruct {

    /**
     * Distance is the only LREAL; the other four motion parameters are REAL.
     */
    public LREAL Distance = new LREAL(this);
    public REAL Velocity = new REAL(this);
    public REAL Acceleration = new REAL(this);
    public REAL Deceleration = new REAL(this);
    public REAL Jerk = new REAL(this);
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public WORD ErrorID = new WORD(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    /**
     * Busy, Active and CommandAborted have no argument number here, matching their untagged
     * CodeStructImpl counterparts.
     */
    public BOOL Busy = new BOOL(this);
    public BOOL Active = new BOOL(this);
    public BOOL CommandAborted = new BOOL(this);
    @FieldArgNumber(argnumber = "1")
    public BOOL Error = new BOOL(this);
    /**
     * Espacios libres no usados y variables para implementacion de la
     * funcion
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu7 = new BOOL(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @Override
    public String getName() {
        return "MC_FinishHoming";
    }
}
