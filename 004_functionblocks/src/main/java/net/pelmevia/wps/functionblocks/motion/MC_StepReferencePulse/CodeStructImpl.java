/*
 * Declares the code-side argument layout of the MC_StepReferencePulse block. BYTE and WORD slots
 * are bound with this, and CODEVARV2 slots are wrapped by inner. Annotations give argument numbers
 * 0 to 8 and modes ARG_FB, ARG_IN, ARG_IN_OUT, ARG_OUT or ARG_INST. The numbers match the names in
 * this package's IecStructImpl.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepReferencePulse;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * FB is tagged ARG_FB and is the only WORD field; it has a mode but no argument number.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Direction = new BYTE(this);
	/**
	 * ReferenceSignal and BufferMode are unannotated, so the numbered inputs are Direction at 1,
	 * then Velocity at 2 and SetPosition at 3.
	 */
	public BYTE ReferenceSignal = new BYTE(this);
	public BYTE BufferMode = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Velocity = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 SetPosition = inner(new CODEVARV2());
	/**
	 * TorqueLimit, TimeLimit and DistanceLimit carry no number, and the outputs go on from Busy at
	 * 4.
	 */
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
	 * Instance is tagged ARG_INST with no argument number.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV2 Instance = inner(new CODEVARV2());
	@Override
	public String getName()
	{
		return  "MC_StepReferencePulse";
	}
}
