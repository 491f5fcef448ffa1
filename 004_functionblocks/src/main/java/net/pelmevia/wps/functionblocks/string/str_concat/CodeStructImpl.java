/*
 * Declares the code-side arguments of the STR_CONCAT block. It has an unnumbered ARG_FB DWORD,
 * inputs tSTR1 and tSTR2 as arguments 0 and 1, and output tDST as argument 2. All three are
 * CODEVAR values nested through inner.
 */
package net.pelmevia.wps.functionblocks.string.str_concat;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
	
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tSTR1 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR tSTR2 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR tDST = inner(new CODEVAR());

	@Override
	public String getName() {
		return "STR_CONCAT";
	}

}
