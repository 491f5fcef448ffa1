/*
 * Declares the MC_StepReferencePulse block layout as a CodeStruct. Each public field is a typed
 * slot, and the annotations give some slots an argument number and a mode string. Numbers 0 to 8
 * run without gaps through the annotated slots in declaration order. The Instance slot has a mode
 * but no number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepReferencePulse_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
	@FieldArgNumber(argnumber = "0")	@FieldArgMode(argmode = "ARG_IN_OUT")	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")	@FieldArgMode(argmode = "ARG_IN")	public BYTE Direction = new BYTE(this);
	/**
	 * ReferenceSignal and BufferMode carry no annotations, so they have no argument number or
	 * mode.
	 */
	public BYTE ReferenceSignal = new BYTE(this);
	public BYTE BufferMode = new BYTE(this);
	@FieldArgNumber(argnumber = "2")	@FieldArgMode(argmode = "ARG_IN")	public CODEVARV3 Velocity = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "3")	@FieldArgMode(argmode = "ARG_IN")	public CODEVARV3 SetPosition = inner(new CODEVARV3());
	/**
	 * TorqueLimit, TimeLimit and DistanceLimit are likewise unannotated, and numbering resumes
	 * with Busy as 4.
	 */
	public CODEVARV3 TorqueLimit = inner(new CODEVARV3());
	public CODEVARV3 TimeLimit = inner(new CODEVARV3());
	public CODEVARV3 DistanceLimit = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "4")	@FieldArgMode(argmode = "ARG_OUT")	public CODEVARV3 Busy = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "5")	@FieldArgMode(argmode = "ARG_OUT")	public CODEVARV3 Active = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "6")	@FieldArgMode(argmode = "ARG_OUT")	public CODEVARV3 CommandAborted = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "7")	@FieldArgMode(argmode = "ARG_OUT")	public CODEVARV3 Error = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "8")	@FieldArgMode(argmode = "ARG_OUT")	public CODEVARV3 ErrorID = inner(new CODEVARV3());
	@FieldArgMode(argmode = "ARG_INST")	public CODEVARV3 Instance = inner(new CODEVARV3());
	/**
	 * The returned name carries no version suffix, so it matches the name used by the unversioned
	 * block.
	 */
	public String getName(){return "MC_StepReferencePulse";}
}
