/*
 * Declares the IEC-side field layout of MC_StepLimitSwitch as typed slots (BYTE, REAL, LREAL,
 * BOOL, WORD) bound to this struct. Argument numbers 0 to 8 match the names in this package's
 * CodeStructImpl. Execute and Done carry -1 and -2, and that struct declares neither of them.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepLimitSwitch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
	@FieldArgNumber(argnumber = "0")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	public BYTE Direction = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	public BYTE LimitSwitchMode = new BYTE(this);
	public BYTE BufferMode = new BYTE(this);
	/**
	 * Velocity, TorqueLimit and TimeLimit are REAL while SetPosition and DistanceLimit are LREAL;
	 * in the code struct all five share one slot type.
	 */
	@FieldArgNumber(argnumber = "3")
	public REAL Velocity = new REAL(this);
	public LREAL SetPosition = new LREAL(this);
	public REAL TorqueLimit = new REAL(this);
	public REAL TimeLimit = new REAL(this);
	public LREAL DistanceLimit = new LREAL(this);
	/**
	 * Execute and Done take negative numbers, outside the 0 to 8 range shared with the code
	 * struct.
	 */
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
	 * PRVEN, _nu32_7 and _nu33 carry no number and sit between the BOOL outputs and ErrorID, so
	 * ErrorID keeps number 8 while its position depends on them.
	 */
	public BOOL PRVEN = new BOOL(this);
	public BOOL _nu32_7 = new BOOL(this);
	public BYTE _nu33 = new BYTE(this);
	@FieldArgNumber(argnumber = "8")
	public WORD ErrorID = new WORD(this);
	/**
	 * The four BYTE fields after ErrorID are unnumbered and end the layout.
	 */
	public BYTE _nu36 = new BYTE(this);
	public BYTE _nu37 = new BYTE(this);
	public BYTE _nu38 = new BYTE(this);
	public BYTE _nu39 = new BYTE(this);
	@Override
	public String getName()
	{
		return  "MC_StepLimitSwitch";
	}
}
