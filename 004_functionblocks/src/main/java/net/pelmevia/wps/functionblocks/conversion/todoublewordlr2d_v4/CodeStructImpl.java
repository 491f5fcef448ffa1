/*
 * Declares the argument layout of a block named LR2D. It has a DWORD field tagged ARG_FB, one
 * CODEVAR input numbered 0 and one CODEVAR output numbered 1.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordlr2d_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 
	/**
	 * DWORD here instead of the WORD used by the CODEVARV2 and CODEVARV3 layouts that carry an
	 * ARG_FB field.
	 */
	@FieldArgMode(argmode="ARG_FB")									 	// Position Param 0
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVAR Value = inner(new CODEVAR());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 2
	public CODEVAR Result = inner(new CODEVAR());

	@Override
	public String getName() {
		return "LR2D";
	}
}
