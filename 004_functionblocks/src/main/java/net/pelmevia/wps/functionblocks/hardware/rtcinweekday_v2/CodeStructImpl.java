/*
 * Declares the argument layout of the INWEEKDAY block: a WORD marked ARG_FB, seven BOOL inputs
 * numbered 0 to 6 from SUNDAY to SATURDAY, an unannotated BOOL, and Q_OPTION as input 7, which
 * ends the struct. Input numbers follow field order and skip the fields that carry no argument
 * number.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcinweekday_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	/**
	 * FB has a mode but no argument number, so it stands apart from the numbered inputs.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	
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
	
	public String getName() { return "INWEEKDAY"; }
	
	
	

}
