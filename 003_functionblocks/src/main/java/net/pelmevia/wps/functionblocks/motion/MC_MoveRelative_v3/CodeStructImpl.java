/*
 * Lays out the arguments of the MC_MoveRelative block, numbered 0 to 12. Three one-byte fields
 * come first (Axis, ContinuousUpdate, BufferMode), then five CODEVAR inputs and five CODEVAR
 * outputs; FB and Instance carry a mode but no number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveRelative_v3;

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
	public BYTE					ContinuousUpdate	= new BYTE(this);
	/**
	 * Numbered 7, right after Jerk at 6, though declared third: a field's place in the class does
	 * not give its argument number.
	 */
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE					BufferMode			= new BYTE(this);

	// unused padding byte
	public BYTE					_nu1				= new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Distance			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Velocity			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Acceleration		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Deceleration		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Jerk				= inner(new CODEVAR());

	/**
	 * Output numbers start at 8 because BufferMode already holds 7.
	 */
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Busy				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Active				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				CommandAborted		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Error				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				ErrorID				= inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR				Instance			= inner(new CODEVAR());

	@Override
	public String getName() {
		// The returned name has no _v3 suffix.
		return "MC_MoveRelative";
	}
}
