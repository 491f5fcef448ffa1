/*
 * Declares the argument layout for the block named "ARRAYCOPY": CODEVAR inputs VAR_SRC, POS_SRC,
 * POS_DST and LEN numbered 0 to 3, CODEVAR output Result numbered 4, an ARG_FB DWORD and two
 * ARG_LOCAL WORDs.
 */
package net.pelmevia.wps.functionblocks.datatransfer.arraycopy;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {		
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
	
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CODEVAR VAR_SRC = inner(new CODEVAR());
	
	/**
	 * Declared second among the fields yet given number 4, one past LEN at 3, so field order and
	 * argument number differ here.
	 */
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "4")
	public CODEVAR Result = inner(new CODEVAR());
	
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CODEVAR POS_SRC = inner(new CODEVAR());
	
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CODEVAR POS_DST = inner(new CODEVAR());
	
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CODEVAR LEN = inner(new CODEVAR());
	
	/**
	 * SIZE_SRC and SIZE_DST carry no argument number and are built with this, as FB is.
	 */
	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_SRC = new WORD(this);
	
	@FieldArgMode(argmode = "ARG_LOCAL")
	public WORD SIZE_DST = new WORD(this);
	
    public String getName() {
        return "ARRAYCOPY";
    }
}
