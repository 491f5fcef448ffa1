/*
 * Describes the block reported by getName as POW through annotated fields: an ARG_FB field of type
 * WORD with no argument number, inputs Value1 and Value2 as arguments 0 and 1, and the output
 * Result as argument 2.
 */
package net.pelmevia.wps.functionblocks.math.extendedpow_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * Built by passing this struct to the WORD constructor, not through inner like the CODEVARV2
	 * fields.
	 */
	@FieldArgMode(argmode="ARG_FB")
	public WORD FB = new WORD(this);
	
	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV2 Value1 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV2 Value2 = inner(new CODEVARV2());
	
	/**
	 * The output takes number 2 because the two inputs already hold 0 and 1, so the numbers here
	 * follow declaration order.
	 */
	@FieldArgNumber(argnumber="2")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVARV2 Result = inner(new CODEVARV2());

	@Override
	public String getName(){
		return "POW";
	}
}
