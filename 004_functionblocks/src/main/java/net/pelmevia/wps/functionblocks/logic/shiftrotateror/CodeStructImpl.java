/*
 * Declares the argument layout of the block named "ROR" with CODEVAR fields made through inner,
 * plus a DWORD FB field tagged ARG_FB and built with this struct.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateror;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	/**
	 * The operand here is named Data rather than Value; it is argument 0 in ARG_IN_OUT mode,
	 * beside input Shift 1 and output Result 2.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CODEVAR Data = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Shift = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Result = inner(new CODEVAR());

	public String getName() { return "ROR"; }

}
