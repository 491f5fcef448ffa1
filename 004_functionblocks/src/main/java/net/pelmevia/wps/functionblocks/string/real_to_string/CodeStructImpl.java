/*
 * Lists the code-side arguments of REAL_TO_STRING. It has an ARG_FB DWORD with no number, the tIN1
 * input numbered 0 and the tOUT output numbered 1, each a CODEVAR nested through inner.
 */
package net.pelmevia.wps.functionblocks.string.real_to_string;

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
		return "REAL_TO_STRING";
	}
}
