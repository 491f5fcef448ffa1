/*
 * Repeats the second "IMMEDIATEINPUT" layout field for field, except that Destination is a
 * CODEVARV3 entry.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateinput_v3;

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
	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVARV3 Destination = inner(new CODEVARV3());

	/**
	 * All three versions return the same "IMMEDIATEINPUT" name, so the name alone does not tell
	 * the versions apart.
	 */
	@Override
	public String getName() {
		return "IMMEDIATEINPUT";
	}
}
