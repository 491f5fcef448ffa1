/*
 * Declares the two-input ATAN2 block. An FB field is tagged ARG_FB and has no argument number. The
 * numbered fields run X at 0 and Y at 1, both inputs, then Angle at 2 as the single output.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@FieldArgMode( argmode = "ARG_FB" )
	public DWORD FB = new DWORD( this );

	@Override
	public String getName()
	{
		return "ATAN2";
	}

	/**
	 * X is numbered 0 and Y is numbered 1, so X precedes Y in the argument order.
	 */
	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVAR X = inner( new CODEVAR() );

	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVAR Y = inner( new CODEVAR() );

	/**
	 * Angle is numbered 2, after both inputs, and is the only ARG_OUT field.
	 */
	@FieldArgNumber( argnumber = "2" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVAR Angle = inner( new CODEVAR() );
}
