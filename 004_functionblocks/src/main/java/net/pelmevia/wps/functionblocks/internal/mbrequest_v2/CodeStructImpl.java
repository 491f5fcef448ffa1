/*
 * Describes the MB_REQUEST code struct with the same fields, order and FieldArgMode tags as the
 * mbrequest package, except that the four trailing entries are CODEVARV3 instead of CODEVAR. FB
 * comes first as ARG_FB, followed by word and byte ARG_IN fields, and _nu0 and _nu1 are the only
 * untagged fields.
 */
package net.pelmevia.wps.functionblocks.internal.mbrequest_v2;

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
	 * triggerValue and device are inputs, value is ARG_IN_OUT and instance is ARG_INST, each
	 * wrapped through inner.
	 */
	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV3 triggerValue = inner(new CODEVARV3());

	@FieldArgMode(argmode="ARG_IN")
	public CODEVARV3 device = inner(new CODEVARV3());
		
	@FieldArgMode(argmode="ARG_IN_OUT")
	public CODEVARV3 value = inner(new CODEVARV3());
	
	@FieldArgMode(argmode="ARG_INST")
	public CODEVARV3 instance = inner(new CODEVARV3());

	//METHODS
	@Override
	public String getName() {
       return "MB_REQUEST";
	}
}
