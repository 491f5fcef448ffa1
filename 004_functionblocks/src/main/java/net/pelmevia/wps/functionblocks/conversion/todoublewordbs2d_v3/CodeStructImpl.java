/*
 * Declares the argument layout of a block named BS2D with no ARG_FB field. It has four CODEVARV3
 * inputs numbered 0 to 3 and one CODEVARV3 output numbered 4, each created through the inherited
 * inner helper.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordbs2d_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct { 

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 1
	public CODEVARV3 Value1 = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 2
	public CODEVARV3 Value2 = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="2")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 3
	public CODEVARV3 Value3 = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="3")
	@FieldArgMode(argmode="ARG_IN")									 	// Position Param 4
	public CODEVARV3 Value4 = inner(new CODEVARV3());

	@FieldArgNumber(argnumber="4")
	@FieldArgMode(argmode="ARG_OUT")									// Position Param 5
	public CODEVARV3 Result = inner(new CODEVARV3());

	/**
	 * The name matches the CODEVARV2 layout above; only the variable type and the missing ARG_FB
	 * field differ.
	 */
	@Override
	public String getName() {
		return "BS2D";
	}
}
