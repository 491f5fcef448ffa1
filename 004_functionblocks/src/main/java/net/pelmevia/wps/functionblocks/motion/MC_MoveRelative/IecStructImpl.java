/*
 * Lists the typed values of an MC_MoveRelative block as fields of an IecStruct, each built with
 * this as its owner. Most fields are tagged with an argument number. Distance is an LREAL, the
 * motion limits are REAL, the flags are BOOL and ErrorID is a WORD.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveRelative;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	@FieldArgNumber(argnumber = "2")
	public LREAL Distance = new LREAL(this);
	@FieldArgNumber(argnumber = "3")
	public REAL Velocity = new REAL(this);
	@FieldArgNumber(argnumber = "4")
	public REAL Acceleration = new REAL(this);
	@FieldArgNumber(argnumber = "5")
	public REAL Deceleration = new REAL(this);
	@FieldArgNumber(argnumber = "6")
	public REAL Jerk = new REAL(this);
	/**
	 * Axis, UpdateContinuous and BufferMode use numbers 0, 1 and 7. UpdateContinuous shares number
	 * 1 with ContinuousUpdate in this package's CodeStructImpl even though the names differ.
	 */
	@FieldArgNumber(argnumber = "0")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	public BYTE UpdateContinuous = new BYTE(this);
	@FieldArgNumber(argnumber = "7")
	public BYTE BufferMode = new BYTE(this);
	/**
	 * Execute and Done take the negative numbers -1 and -2, which CodeStructImpl in this package
	 * does not use.
	 */
	@FieldArgNumber(argnumber = "-1")
	public BOOL Execute = new BOOL(this);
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
	 * PrevExecute and _nu7 carry no argument number.
	 */
	public BOOL PrevExecute = new BOOL(this);
	public BOOL _nu7 = new BOOL(this);
	@FieldArgNumber(argnumber = "12")
	public WORD ErrorID = new WORD(this);
	/**
	 * _nu1 and _nu2 follow ErrorID and have no argument number.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);

	public String getName() {
		return "MC_MoveRelative";
	}

}
