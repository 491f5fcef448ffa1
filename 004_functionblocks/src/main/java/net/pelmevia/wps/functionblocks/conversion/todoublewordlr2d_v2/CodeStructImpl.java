/*
 * Declares the argument layout of a block named LR2D. It has a WORD field tagged ARG_FB and a
 * CODEVARV3 input and output numbered 0 and 1.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordlr2d_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 
	@FieldArgMode(argmode="ARG_FB")									 	// Position Param 0
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVARV3 Value = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 2
	public CODEVARV3 Result = inner(new CODEVARV3());

	/**
	 * Shares its name with the CODEVARV2 layout; the two differ only in the type of the input and
	 * output fields.
	 */
	@Override
	public String getName() {
		return "LR2D";
	}
}
