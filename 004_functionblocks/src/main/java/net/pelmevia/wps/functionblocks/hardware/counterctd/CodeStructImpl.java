/*
 * Lists the CTD block's arguments as a structure. An unnumbered ARG_FB DWORD comes first, then
 * CODEVAR inputs LD and PV (0 and 1), output CV (2) and an unnumbered ARG_INST member, each
 * created in declaration order.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctd;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  public String getName() { return "CTD"; }

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR LD;
	{
		LD = inner(new CODEVAR());
	}

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR PV;
	{
		PV = inner(new CODEVAR());
	}

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR CV;
	{
		CV = inner(new CODEVAR());
	}

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance;
	{
		Instance = inner(new CODEVAR());
	}

}
