/*
 * Declares the code-side argument layout of the MC_StepLimitSwitch block. Each public field is a
 * slot bound to this struct: BYTE and WORD slots are built with this, and CODEVARV2 slots are
 * wrapped by inner. Annotations give some slots an argument number from 0 to 8 and a mode such as
 * ARG_IN, ARG_OUT, ARG_IN_OUT, ARG_FB or ARG_INST. Those numbers pair with the same names in the
 * IecStructImpl of this package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepLimitSwitch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * FB is the only WORD field here and the only one tagged ARG_FB; it has a mode but no argument
	 * number.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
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
	 * BufferMode has neither annotation, so the BYTE inputs end at LimitSwitchMode, number 2.
	 */
	public BYTE BufferMode = new BYTE(this);
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Velocity = inner(new CODEVARV2());
	/**
	 * SetPosition through DistanceLimit are unnumbered, so Velocity at 3 is the last input, and
	 * the outputs go on from Busy at 4.
	 */
	public CODEVARV2 SetPosition = inner(new CODEVARV2());
	public CODEVARV2 TorqueLimit = inner(new CODEVARV2());
	public CODEVARV2 TimeLimit = inner(new CODEVARV2());
	public CODEVARV2 DistanceLimit = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Busy = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Active = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 CommandAborted = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Error = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 ErrorID = inner(new CODEVARV2());
	/**
	 * Instance is tagged ARG_INST with no argument number, like FB.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV2 Instance = inner(new CODEVARV2());
	/**
	 * Returns the same name as this package's IecStructImpl.
	 */
	@Override
	public String getName()
	{
		return  "MC_StepLimitSwitch";
	}
}
