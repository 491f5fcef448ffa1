/*
 * Gives the same "LOWPASS" argument layout as the first version, but builds it from CODEVARV2
 * entries and makes the ARG_FB field a WORD instead of a DWORD. Inputs are still numbered 0 to 2
 * and the output 3, and the ARG_INSTANCE field has no number.
 */
package net.pelmevia.wps.functionblocks.hardware.filterlowpass_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Input = inner(new CODEVARV2());
	
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Tau = inner(new CODEVARV2());
	
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Ts = new WORD(this);
	
	/**
	 * Output follows Ts directly here, with no unannotated byte fields between them as in the
	 * other two "LOWPASS" code structs.
	 */
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Output = inner(new CODEVARV2());
	
	@FieldArgMode(argmode = "ARG_INSTANCE")
	public CODEVARV2 Instance = inner(new CODEVARV2());
	
	@Override
	public String getName() {
		return "LOWPASS";
	}
}
