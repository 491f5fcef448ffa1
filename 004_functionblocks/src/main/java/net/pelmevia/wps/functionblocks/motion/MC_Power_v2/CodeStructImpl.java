/*
 * Gives the MC_Power argument layout in CODEVARV3 form. Axis is input-output argument 0, Valid,
 * Error and ErrorID are outputs 1 to 3, and Instance is the instance slot. Unlike the other
 * MC_Power code layouts it declares no FB field, so Axis is the first field initialized.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Power_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);

	public BYTE _nu1 = new BYTE(this);

	public BYTE _nu2 = new BYTE(this);

	public BYTE _nu3 = new BYTE(this);

	/**
	 * EnPositive and EnNegative carry no annotations and sit between _nu3 and Valid in the
	 * declared order.
	 */
	public CODEVARV3 EnPositive = inner(new CODEVARV3());

	public CODEVARV3 EnNegative = inner(new CODEVARV3());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Valid = inner(new CODEVARV3());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Error = inner(new CODEVARV3());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 ErrorID = inner(new CODEVARV3());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV3 Instance = inner(new CODEVARV3());

	@Override
	public String getName() {
		return "MC_Power";
	}
}
