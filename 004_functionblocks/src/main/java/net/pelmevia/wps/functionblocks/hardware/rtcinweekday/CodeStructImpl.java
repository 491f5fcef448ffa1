/*
 * Declares the argument layout of the INWEEKDAY block: a DWORD marked ARG_FB with no argument
 * number, seven BOOL inputs numbered 0 to 6 from SUNDAY to SATURDAY, an unnumbered BOOL, a BYTE
 * input numbered 7 and two trailing BYTEs with no annotation. Input numbers follow field order and
 * skip the unannotated fields.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcinweekday;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	/**
	 * FB is the only field marked ARG_FB and has no argument number, so it sits outside the 0 to 7
	 * input numbering.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
	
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
	 * Neither trailing byte has an annotation, so both sit outside the input numbering.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	
	public String getName() { return "INWEEKDAY"; }
	

}
