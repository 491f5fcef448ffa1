/*
 * Declares the argument layout for the block named "ARRAYCOPY": CODEVARV2 inputs VAR_SRC, POS_SRC,
 * POS_DST and LEN numbered 0 to 3, CODEVARV2 output Result numbered 4, an ARG_FB WORD and two
 * ARG_LOCAL WORDs.
 */
package net.pelmevia.wps.functionblocks.datatransfer.arraycopy_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {		
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CODEVARV2 VAR_SRC = inner(new CODEVARV2());

	/**
	 * Declared right after VAR_SRC yet given number 4, one past LEN at 3, so field order and
	 * argument number differ here.
	 */
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "4")
	public CODEVARV2 Result = inner(new CODEVARV2());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CODEVARV2 POS_SRC = inner(new CODEVARV2());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CODEVARV2 POS_DST = inner(new CODEVARV2());

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CODEVARV2 LEN = inner(new CODEVARV2());
	
	/**
	 * SIZE_SRC and SIZE_DST take no argument number and are built with this, as FB is.
	 */
	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_SRC = new WORD(this);

	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_DST = new WORD(this);
	
    public String getName() {
        return "ARRAYCOPY";
    }
}
