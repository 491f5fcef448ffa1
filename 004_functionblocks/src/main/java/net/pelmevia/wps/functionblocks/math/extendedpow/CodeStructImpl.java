/*
 * Describes the block reported by getName as POW through annotated fields: an ARG_FB field with no
 * argument number, two inputs Value1 and Value2 as arguments 0 and 1, and the output Result as
 * argument 2.
 */
package net.pelmevia.wps.functionblocks.math.extendedpow;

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
	public CODEVAR Value1 = inner(new CODEVAR());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR Value2 = inner(new CODEVAR());
	
	/**
	 * The output takes number 2 because Value1 and Value2 already hold 0 and 1, so the numbers
	 * here follow declaration order.
	 */
	@FieldArgNumber(argnumber="2")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVAR Result = inner(new CODEVAR());

	@Override
	public String getName(){
		return "POW";
	}
}
