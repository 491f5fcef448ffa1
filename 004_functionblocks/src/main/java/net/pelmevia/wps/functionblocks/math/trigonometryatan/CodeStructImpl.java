/*
 * Declares the ATAN block: a fixed name, a DWORD field tagged ARG_FB without an argument number,
 * and two numbered fields, input Value at 0 and output Angle at 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryatan;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * FB takes this struct in its constructor instead of being wrapped by inner like the numbered
	 * fields.
	 */
	@FieldArgMode( argmode = "ARG_FB" )
	public DWORD FB = new DWORD( this );

	@Override
	public String getName()
	{
		return "ATAN";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVAR Value = inner( new CODEVAR() );

	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVAR Angle = inner( new CODEVAR() );
}
