/*
 * Declares the B2LR struct layout: a DWORD FB field, plus a CODEVAR input Value as argument 0 and
 * a CODEVAR output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tolongrealb2lr_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	/**
	 * FB has a mode but no argument number. It is constructed with this as its owner rather than
	 * through inner.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVAR Value = inner(new CodeStruct.CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR Result = inner(new CodeStruct.CODEVAR());

	@Override
	public String getName() {
		return "B2LR";
	}
}
