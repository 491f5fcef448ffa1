/*
 * Declares the ATAN block's argument layout: a fixed name, input Value at position 0 and output
 * Angle at position 1, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@Override
	public String getName()
	{
		return "ATAN";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV3 Value = inner( new CODEVARV3() );

	/**
	 * Angle, numbered 1, is the only ARG_OUT field.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVARV3 Angle = inner( new CODEVARV3() );
}
