/*
 * Declares the ASIN block: a fixed name, an FB field, and two argument fields. FB carries mode
 * ARG_FB but no argument number. The numbered fields are input Value at 0 and output Angle at 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryasin;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * Unlike the numbered fields, FB is not wrapped by inner; it is built with this struct passed
	 * to its constructor.
	 */
	@FieldArgMode( argmode = "ARG_FB" )
	public DWORD FB = new DWORD( this );

	@Override
	public String getName()
	{
		return "ASIN";
	}

	@FieldArgNumber( argnumber = "0" )
	@FieldArgMode( argmode = "ARG_IN" )
	public CODEVAR Value = inner( new CODEVAR() );

	@FieldArgNumber( argnumber = "1" )
	@FieldArgMode( argmode = "ARG_OUT" )
	public CODEVAR Angle = inner( new CODEVAR() );
}
