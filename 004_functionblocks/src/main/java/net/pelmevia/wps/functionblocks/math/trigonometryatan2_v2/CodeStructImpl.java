/*
 * Declares the ATAN2 block with a WORD field tagged ARG_FB and three numbered arguments: inputs X
 * at 0 and Y at 1, then output Angle at 2.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan2_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * FB receives this struct through its constructor and has no argument number.
	 */
	@FieldArgMode( argmode = "ARG_FB" )
	public WORD FB = new WORD( this );

	@Override
	public String getName()
	{
		return "ATAN2";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV2 X = inner( new CODEVARV2() );

	/**
	 * Y shares the ARG_IN mode with X; only its number, 1, sets it apart.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVARV2 Y = inner( new CODEVARV2() );

	/**
	 * Angle is numbered 2, after both inputs.
	 */
	@FieldArgNumber( argnumber = "2" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVARV2 Angle = inner( new CODEVARV2() );
}
