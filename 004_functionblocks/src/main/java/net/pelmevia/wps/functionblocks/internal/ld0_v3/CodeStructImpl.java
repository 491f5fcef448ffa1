/*
 * Names an LD0 code struct that adds no fields to CodeStruct.
 */
package net.pelmevia.wps.functionblocks.internal.ld0_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
	//METHODS
	@Override
	public String getName() {
       return "LD0";
	}
}
