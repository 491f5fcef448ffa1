/*
 * Declares the ATAN block with a WORD field tagged ARG_FB, plus input Value at argument 0 and
 * output Angle at argument 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * FB is built with this struct passed in and carries no argument number, unlike the two fields
	 * below.
	 */
	@FieldArgMode( argmode = "ARG_FB" )
	public WORD FB = new WORD( this );

	@Override
	public String getName()
	{
		return "ATAN";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV2 Value = inner( new CODEVARV2() );

	/**
	 * Argument 1, Angle, holds the result and is marked ARG_OUT.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVARV2 Angle = inner( new CODEVARV2() );
}
