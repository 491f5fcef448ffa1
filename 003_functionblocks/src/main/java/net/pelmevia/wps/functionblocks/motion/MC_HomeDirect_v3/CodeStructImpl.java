/*
 * Lays out the arguments of the MC_HomeDirect block: the in-out Axis as argument 0, SetPosition as
 * the only input at 1, and five outputs numbered 2 to 6 in declaration order. FB and Instance have
 * a mode but no number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_HomeDirect_v3;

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
	// unused padding bytes
	public BYTE					_nu1				= new BYTE(this);
	public BYTE					_nu2				= new BYTE(this);
	public BYTE					_nu3				= new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				SetPosition			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Busy				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Active				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				CommandAborted		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Error				= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				ErrorID				= inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR				Instance			= inner(new CODEVAR());

	@Override
	public String getName() {
		// The returned name has no _v3 suffix, unlike the package.
		return "MC_HomeDirect";
	}
}
