/*
 * Declares the R2LR struct layout: a WORD FB field, plus a CODEVARV2 input Value as argument 0 and
 * a CODEVARV2 output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tolongrealr2lr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	/**
	 * FB has the ARG_FB mode but no argument number. It is created with this as its constructor
	 * argument, not through inner.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public CodeStruct.WORD FB = new CodeStruct.WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV2 Value = inner(new CodeStruct.CODEVARV2());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV2 Result = inner(new CodeStruct.CODEVARV2());

	@Override
	public String getName() {
		return "R2LR";
	}
}
