/*
 * Declares the ATAN2 block's argument layout: a fixed name and three numbered fields with no
 * ARG_FB field. Inputs X and Y take 0 and 1, and the output Angle takes 2.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan2_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@Override
	public String getName()
	{
		return "ATAN2";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV3 X = inner( new CODEVARV3() );

	/**
	 * Y is the second input, numbered 1, directly after X.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV3 Y = inner( new CODEVARV3() );

	/**
	 * Angle is numbered 2 and is the only field marked ARG_OUT.
	 */
	@FieldArgNumber( argnumber = "2" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVARV3 Angle = inner( new CODEVARV3() );
}
