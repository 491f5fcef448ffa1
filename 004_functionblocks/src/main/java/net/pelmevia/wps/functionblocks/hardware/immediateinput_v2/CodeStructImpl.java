/*
 * Builds the "IMMEDIATEINPUT" layout on CODEVARV2, with a WORD ARG_FB field, BYTE Source as input
 * 0, one filler byte and Destination as output 1. Compared with the first version, FB is a WORD
 * and one filler byte follows Source instead of three.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateinput_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Source = new BYTE(this);
	// padding byte that keeps the struct layout aligned
	private BYTE _nu3 = new BYTE(this);
	/**
	 * Argument numbers skip the filler byte, so Destination is 1, right after Source's 0.
	 */
	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVARV2 Destination = inner(new CODEVARV2());

	@Override
	public String getName() {
		return "IMMEDIATEINPUT";
	}
}
