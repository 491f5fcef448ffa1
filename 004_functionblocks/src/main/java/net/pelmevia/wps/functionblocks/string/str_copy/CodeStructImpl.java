/*
 * Declares the code-side arguments of the STR_COPY block. It has an unnumbered ARG_FB DWORD,
 * inputs tSTR, tPOS and tLEN numbered 0 to 2, and output tDST numbered 3. tSTR and tPOS carry the
 * same names and numbers as in STR_COMPARE.
 */
package net.pelmevia.wps.functionblocks.string.str_copy;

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
	public CODEVAR tLEN = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR tDST = inner(new CODEVAR());

	@Override
	public String getName() {
		return "STR_COPY";
	}

}
