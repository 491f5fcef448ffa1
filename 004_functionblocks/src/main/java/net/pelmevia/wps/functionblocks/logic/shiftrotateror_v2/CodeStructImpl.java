/*
 * Declares the argument layout of the block named "ROR" with CODEVARV2 fields made through inner,
 * plus a WORD FB field tagged ARG_FB and built with this struct.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateror_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	
	/**
	 * The operand is named Data rather than Value and is argument 0 in ARG_IN_OUT mode, beside
	 * input Shift 1 and output Result 2.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CODEVARV2 Data = inner(new CODEVARV2());
	
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Shift = inner(new CODEVARV2());
	
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Result = inner(new CODEVARV2());
	
	public String getName() { return "ROR"; }

}
