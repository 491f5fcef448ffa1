/*
 * Describes the block reported by getName as EXP through annotated fields: an ARG_FB field with no
 * argument number, the input Value as argument 0, and the output Result as argument 1.
 */
package net.pelmevia.wps.functionblocks.math.extendedexp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * Built by passing this struct to the DWORD constructor, not wrapped by inner like the CODEVAR
	 * fields.
	 */
	@FieldArgMode(argmode="ARG_FB")
	public DWORD FB = new DWORD(this);
	
	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR Value = inner(new CODEVAR());
	
	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVAR Result = inner(new CODEVAR());

	@Override
	public String getName(){
		return "EXP";
	}
}
