/*
 * Describes the block reported by getName as LOG10 with only two annotated fields: input Value as
 * argument 0 and output Result as argument 1. No ARG_FB field is declared here.
 */
package net.pelmevia.wps.functionblocks.math.extendedlog10_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV3 Value = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVARV3 Result = inner(new CODEVARV3());

	@Override
	public String getName(){
		return "LOG10";
	}
}
