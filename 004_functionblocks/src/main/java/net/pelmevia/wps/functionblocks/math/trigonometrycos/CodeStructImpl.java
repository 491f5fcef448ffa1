/*
 * Declares the COS block: a fixed name, a DWORD field tagged ARG_FB without an argument number,
 * then input Angle at 0 and output Result at 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrycos;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@Override
	public String getName()
	{
		return "COS";
	}

	/**
	 * FB is declared after getName and takes this struct in its constructor, not inner.
	 */
	@FieldArgMode( argmode = "ARG_FB" )
	public DWORD FB = new DWORD( this );

	/**
	 * Here Angle is the input, numbered 0 and marked ARG_IN.
	 */
	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVAR Angle = inner( new CODEVAR() );

	/**
	 * Result is the only ARG_OUT field, numbered 1.
	 */
	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVAR Result = inner( new CODEVAR() );
}
