/*
 * Describes the ILOAD argument layout with a WORD ARG_FB field and CODEVARV2 slots. Group and
 * DataType are byte inputs 0 and 1, Address is input 2 and Value is output 3. Unlike the iload
 * layout, it has no unannotated bytes between DataType and Address.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iload_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Group = new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE DataType = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Address = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Value = inner(new CODEVARV2());

	public String getName()
	{
		return "ILOAD";
	}
}
