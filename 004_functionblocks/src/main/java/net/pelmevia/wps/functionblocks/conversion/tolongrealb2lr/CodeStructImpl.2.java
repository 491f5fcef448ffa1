/*
 * Declares the B2LR struct layout as annotated fields on a CodeStruct subclass: one input and one
 * output, each a CODEVARV3 created through the inherited inner helper.
 */
package net.pelmevia.wps.functionblocks.conversion.tolongrealb2lr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Value = inner(new CodeStruct.CODEVARV3());

	/**
	 * Argument number 1 places Result after Value. The annotation holds the number as a string.
	 */
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 Result = inner(new CodeStruct.CODEVARV3());

	@Override
	public String getName() {
		return "B2LR";
	}
}
