/*
 * Declares the B2LR layout with no FB field. Value is argument 0 in ARG_IN mode and Result is
 * argument 1 in ARG_OUT mode, both CODEVARV3 wrapped by inner.
 */
package net.pelmevia.wps.functionblocks.conversion.tolongrealb2lr_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Value = inner(new CodeStruct.CODEVARV3());

	/**
	 * The ARG_OUT mode marks Result as the value this struct hands back, in contrast to the ARG_IN
	 * Value.
	 */
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 Result = inner(new CodeStruct.CODEVARV3());

	@Override
	public String getName() {
		return "B2LR";
	}
}
