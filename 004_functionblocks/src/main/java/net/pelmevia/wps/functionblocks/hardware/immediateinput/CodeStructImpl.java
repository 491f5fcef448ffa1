/*
 * Describes the argument layout of the block named "IMMEDIATEINPUT". It has a DWORD ARG_FB field,
 * a BYTE Source input numbered 0 and a CODEVAR Destination output numbered 1. Source and three
 * private filler bytes come before Destination.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateinput;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Source = new BYTE(this);

	// padding bytes that keep the struct layout aligned
	private BYTE _nu1 = new BYTE(this);
	private BYTE _nu2 = new BYTE(this);
	private BYTE _nu3 = new BYTE(this);
	
	
	/**
	 * Destination is argument 1 even though three unannotated bytes sit between it and Source.
	 */
	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVAR Destination = inner(new CODEVAR());
	
	@Override
	public String getName() {
		return "IMMEDIATEINPUT";
	}
}
