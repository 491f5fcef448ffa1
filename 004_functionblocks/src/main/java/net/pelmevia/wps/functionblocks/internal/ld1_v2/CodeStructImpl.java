/*
 * Uses the same LD1 name as the ld1 package, but FB here is a WORD rather than a DWORD.
 */
package net.pelmevia.wps.functionblocks.internal.ld1_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
	//FIELDS
	public WORD FB = new WORD(this);

	//METHODS
	@Override
	public String getName() {
       return "LD1";
	}
}
