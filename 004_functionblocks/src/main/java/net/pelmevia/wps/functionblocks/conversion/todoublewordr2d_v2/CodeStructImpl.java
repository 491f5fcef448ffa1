/*
 * Declares the argument layout of a block named R2D. It has a WORD field tagged ARG_FB, one
 * CODEVARV2 input numbered 0 and one CODEVARV2 output numbered 1.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordr2d_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 
	/**
	 * Uses WORD, while the CODEVAR layout of the same name uses DWORD for this field.
	 */
	@FieldArgMode(argmode="ARG_FB")									 	// Position Param 0
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVARV2 Value = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 2
	public CODEVARV2 Result = inner(new CODEVARV2());

	@Override
	public String getName() {
		return "R2D";
	}
}
