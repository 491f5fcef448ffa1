/*
 * Describes the block reported by getName as LOG10 through annotated fields: an ARG_FB field of
 * type WORD with no argument number, the input Value as argument 0, and the output Result as
 * argument 1.
 */
package net.pelmevia.wps.functionblocks.math.extendedlog10_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * Built by passing this struct to the WORD constructor, not through inner like the CODEVARV2
	 * fields, and it carries a mode but no argument number.
	 */
	@FieldArgMode(argmode="ARG_FB")
	public WORD FB = new WORD(this);
	
	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV2 Value = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVARV2 Result = inner(new CODEVARV2());

	@Override
	public String getName(){
		return "LOG10";
	}
}
