/*
 * Declares the argument layout of the INWEEKDAY block with no ARG_FB field: seven BOOL inputs
 * numbered 0 to 6, then an unannotated BOOL, a BYTE input numbered 7 and two unannotated BYTEs.
 * The numbering starts at SUNDAY, so argument 0 is SUNDAY and argument 6 is SATURDAY.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcinweekday_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL SUNDAY = new BOOL(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL MONDAY = new BOOL(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL TUESDAY = new BOOL(this);

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL WEDNESDAY = new BOOL(this);
	
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL THURSDAY = new BOOL(this);
	
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL FRIDAY = new BOOL(this);
	
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public BOOL SATURDAY = new BOOL(this);
	
	//For byte alignment
	public BOOL _nu = new BOOL(this);
	
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Q_OPTION = new BYTE(this);
	
	/**
	 * Q_OPTION is the last numbered field; the two bytes after it carry no annotations.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	
	public String getName() { return "INWEEKDAY"; }
	
	
	

}
