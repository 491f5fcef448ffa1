/*
 * Declares the argument layout of the ACOS block: a fixed name, then one input field and one
 * output field, each tagged with an argument number and a mode.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryacos_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@Override
	public String getName()
	{
		return "ACOS";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV3 Value = inner( new CODEVARV3() );

	/**
	 * Angle is the only output, numbered 1 so that it follows the input Value at 0.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVARV3 Angle = inner( new CODEVARV3() );
}
