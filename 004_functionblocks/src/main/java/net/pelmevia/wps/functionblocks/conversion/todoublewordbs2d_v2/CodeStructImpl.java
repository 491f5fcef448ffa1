/*
 * Declares the argument layout of a block named BS2D. It has a WORD field tagged ARG_FB, four
 * CODEVARV2 inputs and one CODEVARV2 output, and each input and output carries both a mode and a
 * zero-based argument number.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordbs2d_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 
	/**
	 * This field is built by passing this struct to its constructor rather than through inner. It
	 * has no argument number, so numbering starts at 0 on Value1.
	 */
	@FieldArgMode(argmode="ARG_FB")									 	// Position Param 0
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVARV2 Value1 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 2
	public CODEVARV2 Value2 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="2")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 3
	public CODEVARV2 Value3 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="3")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 4
	public CODEVARV2 Value4 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="4")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 5
	public CODEVARV2 Result = inner(new CODEVARV2());

	@Override
	public String getName() {
		return "BS2D";
	}
}
