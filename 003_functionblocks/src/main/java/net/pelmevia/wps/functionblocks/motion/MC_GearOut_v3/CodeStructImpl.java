/*
 * Declares the argument layout of the MC_GearOut block: an ARG_FB DWORD, the in-out Slave byte,
 * three output CODEVARs and an ARG_INST CODEVAR, with argument numbers 0 to 3 following
 * declaration order.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearOut_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * DO NOT modify this implementation.
 */
public class CodeStructImpl extends CodeStruct {
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD				FB			= new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE					Slave		= new BYTE(this);
	// unused padding bytes
	public BYTE					_nu1		= new BYTE(this);
	public BYTE					_nu2		= new BYTE(this);
	public BYTE					_nu3		= new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Busy		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Error		= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				ErrorID		= inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR				Instance	= inner(new CODEVAR());

	@Override
	public String getName() {
		// The returned name drops the _v3 suffix that the package name carries.
		return "MC_GearOut";
	}
}
