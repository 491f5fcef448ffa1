/*
 * Reports the LD1 name like the other ld1 packages but declares no FB field.
 */
package net.pelmevia.wps.functionblocks.internal.ld1_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
	//METHODS
	@Override
	public String getName() {
       return "LD1";
	}
}
