/*
 * Describes the code-side argument layout of the MB_REQUEST block: an FB field first, then word
 * and byte inputs, then four CODEVAR entries. Each field is tagged through FieldArgMode with a
 * mode string, and _nu0 and _nu1 are the only fields without such a tag.
 */
package net.pelmevia.wps.functionblocks.internal.mbrequest;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;

public class CodeStructImpl extends CodeStruct {
	//FIELDS
	@FieldArgMode(argmode="ARG_FB")
	public DWORD FB = new DWORD(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public WORD initialDataAddress = new WORD(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public WORD cycleTime = new WORD(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE numberOfData = new BYTE(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE functionCode = new BYTE(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE addressingMode = new BYTE(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE errorHandling = new BYTE(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE enable = new BYTE(this);
	
	public BYTE _nu0 = new BYTE(this);
	
	public BYTE _nu1 = new BYTE(this);
	
	@FieldArgMode(argmode="ARG_IN")
	public BYTE trigger = new BYTE(this);
	
	/**
	 * The four CODEVAR fields are built through inner rather than with this as owner. Of these,
	 * value alone is ARG_IN_OUT and instance alone is ARG_INST.
	 */
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR triggerValue = inner(new CODEVAR());

	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR device = inner(new CODEVAR());
	
	@FieldArgMode(argmode="ARG_IN_OUT")
	public CODEVAR value = inner(new CODEVAR());
	
	@FieldArgMode(argmode="ARG_INST")
	public CODEVAR instance = inner(new CODEVAR());

	//METHODS
	@Override
	public String getName() {
       return "MB_REQUEST";
	}
}
