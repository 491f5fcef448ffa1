/*
 * Describes the MC_Reset block's arguments as a WORD FB slot, a BYTE Axis as input-output argument
 * 0, and CODEVARV2 outputs Error and ErrorID as 1 and 2. An Instance slot comes last.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Reset;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	
	public BYTE _nu = new BYTE(this);

	/**
	 * Busy sits between _nu and Error but has no argument number or mode, so Error takes number 1.
	 */
	public CODEVARV2 Busy = inner(new CODEVARV2()); // BOOL

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Error = inner(new CODEVARV2()); // BOOL

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 ErrorID = inner(new CODEVARV2()); // WORD

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV2 Instance = inner(new CODEVARV2());

	@Override
	public String getName() {
		return "MC_Reset";
	}
}
