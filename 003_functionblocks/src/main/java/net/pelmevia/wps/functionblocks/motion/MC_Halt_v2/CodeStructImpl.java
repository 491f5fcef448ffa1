/*
 * Gives the argument layout of the MC_Halt block. Argument numbers do not follow declaration
 * order: BufferMode is declared right after Slave yet is argument 3, while Deceleration and Jerk,
 * declared later, take 1 and 2. FB and Instance carry a mode but no number, so they are not
 * numbered block arguments.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Halt_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * DO NOT modify this implementation.
 */
public class CodeStructImpl extends CodeStruct {
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD				FB				= new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE					Slave			= new BYTE(this);
	/**
	 * Sits among the one-byte fields, so Slave, BufferMode and the two padding bytes make four
	 * bytes ahead of Deceleration; moving it after Jerk would not change its argument number,
	 * which comes only from the annotation.
	 */
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE					BufferMode		= new BYTE(this);

	// unused padding bytes
	public BYTE					_nu1			= new BYTE(this);
	public BYTE					_nu2			= new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Deceleration	= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR				Jerk			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Busy			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Active			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				CommandAborted	= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				Error			= inner(new CODEVAR());

	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR				ErrorID			= inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR				Instance		= inner(new CODEVAR());

	@Override
	public String getName() {
		// The returned name drops the _v2 suffix of the package.
		return "MC_Halt";
	}
}
