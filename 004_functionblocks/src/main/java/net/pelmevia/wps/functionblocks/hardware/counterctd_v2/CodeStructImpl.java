/*
 * Lists the CTD arguments with the same members and numbering as the counterctd CodeStruct. Here
 * FB is a WORD instead of a DWORD, and the numbered and instance members are CODEVARV2 instead of
 * CODEVAR. Members are created in declaration order, with FB first.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctd_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  public String getName() { return "CTD"; }

	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 LD;
	{
		LD = inner(new CODEVARV2());
	}

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 PV;
	{
		PV = inner(new CODEVARV2());
	}

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 CV;
	{
		CV = inner(new CODEVARV2());
	}

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV2 Instance;
	{
		Instance = inner(new CODEVARV2());
	}

}
