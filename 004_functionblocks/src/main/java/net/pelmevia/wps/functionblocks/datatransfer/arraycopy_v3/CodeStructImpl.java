/*
 * Declares the argument layout for the block named "ARRAYCOPY": CODEVARV3 inputs VAR_SRC, POS_SRC,
 * POS_DST and LEN numbered 0 to 3, CODEVARV3 output Result numbered 4, two ARG_LOCAL WORDs and no
 * ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.datatransfer.arraycopy_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {	
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CODEVARV3 VAR_SRC = inner(new CODEVARV3());

	/**
	 * Declared right after VAR_SRC yet given number 4, one past LEN at 3, so field order and
	 * argument number differ here.
	 */
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "4")
	public CODEVARV3 Result = inner(new CODEVARV3());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CODEVARV3 POS_SRC = inner(new CODEVARV3());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CODEVARV3 POS_DST = inner(new CODEVARV3());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CODEVARV3 LEN = inner(new CODEVARV3());
	
	/**
	 * SIZE_SRC and SIZE_DST take no argument number and are built with this rather than through
	 * inner.
	 */
	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_SRC = new WORD(this);

	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_DST = new WORD(this);
	
    public String getName() {
        return "ARRAYCOPY";
    }
}
