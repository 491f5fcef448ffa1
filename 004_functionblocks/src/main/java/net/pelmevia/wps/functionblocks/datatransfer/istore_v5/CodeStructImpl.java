/*
 * Declares the same fields as the other CODEVARV3 record: Group and DataType as arguments 0 and 1,
 * two unannotated bytes, then Address and Value as arguments 2 and 3, under the block name ISTORE.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istore_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Group = new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE DataType = new BYTE(this);

	/**
	 * These two bytes have no annotations, so no argument is mapped onto them.
	 */
	public BYTE align1_ = new BYTE(this);

	public BYTE align2_ = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Address = inner(new CODEVARV3());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Value = inner(new CODEVARV3());

	@Override
	public String getName() {
		return "ISTORE";
	}
}
