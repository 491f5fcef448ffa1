/*
 * Describes the ORNCCONTACT code struct: an FB field tagged ARG_FB and one CODEVAR input, Bit,
 * wrapped through inner.
 */
package net.pelmevia.wps.functionblocks.internal.ornccontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	//FIELDS
	@FieldArgMode(argmode="ARG_FB")
	public DWORD FB = new DWORD(this);
	
	/**
	 * Bit is the only field here carrying both an argument number, 0, and an argument mode.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR Bit = inner(new CODEVAR());

	//METHODS
	@Override
	public String getName() {
       return "ORNCCONTACT";
	}
}
