/*
 * Declares the code-side arguments of the DWORD_TO_STRING block. It has an unnumbered ARG_FB
 * DWORD, input tIN1 as argument 0 and output tOUT as argument 1, both nested CODEVAR values added
 * through inner.
 */
package net.pelmevia.wps.functionblocks.string.dword_to_string;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tIN1 = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR tOUT = inner(new CODEVAR());

	@Override
	public String getName() {
		return "DWORD_TO_STRING";
	}
}
