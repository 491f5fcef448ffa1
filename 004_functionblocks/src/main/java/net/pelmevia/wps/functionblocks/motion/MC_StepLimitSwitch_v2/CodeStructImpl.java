/*
 * Declares the code-side argument layout of a block whose getName is MC_StepLimitSwitch, although
 * the package name ends in _v2. Value slots are CODEVARV3, wrapped by inner, and BYTE slots are
 * built with this. Annotations give argument numbers 0 to 8 and modes ARG_IN, ARG_OUT, ARG_IN_OUT
 * or ARG_INST. There is no ARG_FB field, so Axis is the first declared field.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepLimitSwitch_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Direction = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE LimitSwitchMode = new BYTE(this);
	/**
	 * BufferMode is unannotated, so numbering jumps from LimitSwitchMode at 2 to Velocity at 3.
	 */
	public BYTE BufferMode = new BYTE(this);
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Velocity = inner(new CODEVARV3());
	/**
	 * SetPosition, TorqueLimit, TimeLimit and DistanceLimit have no number or mode.
	 */
	public CODEVARV3 SetPosition = inner(new CODEVARV3());
	public CODEVARV3 TorqueLimit = inner(new CODEVARV3());
	public CODEVARV3 TimeLimit = inner(new CODEVARV3());
	public CODEVARV3 DistanceLimit = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Busy = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Active = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 CommandAborted = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Error = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 ErrorID = inner(new CODEVARV3());
	/**
	 * Instance is the only ARG_INST slot and has no argument number.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV3 Instance = inner(new CODEVARV3());
	/**
	 * Returns the name without the package's _v2 suffix.
	 */
	@Override
	public String getName()
	{
		return  "MC_StepLimitSwitch";
	}
}
