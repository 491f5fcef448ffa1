/*
 * Describes the LD1 code struct, holding one FB field created as a DWORD owned by this struct.
 */
package net.pelmevia.wps.functionblocks.internal.ld1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
	//FIELDS
	public DWORD FB = new DWORD(this);

	//METHODS
	@Override
	public String getName() {
       return "LD1";
	}
}
