/*
 * Declares the code-side arguments of the STR_COMPARE block. It has an unnumbered ARG_FB DWORD,
 * three inputs tSTR, tPOS and tCS numbered 0 to 2, and one output tOUT numbered 3. Each argument
 * is a nested CODEVAR created through inner.
 */
package net.pelmevia.wps.functionblocks.string.str_compare;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tSTR = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tPOS = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tCS = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR tOUT = inner(new CODEVAR());

	@Override
	public String getName() {
		return "STR_COMPARE";
	}

}
