/*
 * Lays out the arguments of the MC_StepAbsoluteSwitch block. Only Axis, Direction, SwitchMode,
 * Velocity and the five outputs are numbered, 0 to 8. ReferenceSignal and the four CODEVARs after
 * Velocity are struct fields with neither a mode nor a number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepAbsoluteSwitch_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * DO NOT modify this implementation.
 */
public class CodeStructImpl extends CodeStruct {
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD				FB					= new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE					Axis				= new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE					Direction			= new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE					SwitchMode			= new BYTE(this);
	/**
	 * Has no annotation, yet with Axis, Direction and SwitchMode it brings the one-byte fields to
	 * four, and no padding bytes are declared.
	 */
	public BYTE					ReferenceSignal		= new BYTE(this);

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Velocity			= inner(new CODEVAR());

	// not exposed as block arguments
	public CODEVAR				SetPosition			= inner(new CODEVAR());
	public CODEVAR				TorqueLimit			= inner(new CODEVAR());
	public CODEVAR				TimeLimit			= inner(new CODEVAR());
	public CODEVAR				DistanceLimit		= inner(new CODEVAR());

	/**
	 * Numbering resumes at 4 right after Velocity at 3, passing over the four unannotated
	 * CODEVARs.
	 */
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Busy				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Active				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				CommandAborted		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Error				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				ErrorID				= inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR				Instance			= inner(new CODEVAR());

	@Override
	public String getName() {
		// The returned name has no _v3 suffix.
		return "MC_StepAbsoluteSwitch";
	}
}
