/*
 * Describes the ILOAD argument layout: a DWORD ARG_FB field, byte inputs Group and DataType as
 * arguments 0 and 1, CODEVAR Address as input argument 2, and Value as output argument 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iload;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Group = new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE DataType = new BYTE(this);

	/**
	 * These two bytes carry no argument annotations, so they are not arguments. They sit between
	 * DataType and Address.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Address = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Value = inner(new CODEVAR());

	public String getName()
	{
		return "ILOAD";
	}
}
