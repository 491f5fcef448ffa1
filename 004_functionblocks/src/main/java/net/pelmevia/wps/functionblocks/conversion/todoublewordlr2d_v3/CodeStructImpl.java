/*
 * Declares the argument layout of a block named LR2D with no ARG_FB field. It has one CODEVARV3
 * input numbered 0 and one CODEVARV3 output numbered 1, both created through inner.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordlr2d_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVARV3 Value = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 2
	public CODEVARV3 Result = inner(new CODEVARV3());

	/**
	 * Same name as the other LR2D layouts, which add a block field this one lacks.
	 */
	@Override
	public String getName() {
		return "LR2D";
	}
}
