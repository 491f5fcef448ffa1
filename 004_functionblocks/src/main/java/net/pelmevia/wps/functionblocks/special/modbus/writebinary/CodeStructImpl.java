/*
 * Declares the argument record for MB_WriteBinary_Special, laid out like the TCP write-register
 * block. A single SlaveAddress input takes the place of server address, port and unit ID, so the
 * numbers shift down: inputs take 0 through 6 and outputs take 7 through 10. Fields are built in
 * declaration order, and here the numbered fields also appear in ascending order. IecStructImpl in
 * this package uses the same numbers and name.
 */
package net.pelmevia.wps.functionblocks.special.modbus.writebinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR SlaveAddress = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Function = new BYTE(this);

	/**
	 * These bytes have no annotations, so they get no argument number or mode; they separate
	 * Function from InitialDataAddress in declaration order.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	public BYTE _nu3 = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR InitialDataAddress = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR NumberOfData = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Timeout = new WORD(this);

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Offset = new BYTE(this);

	public BYTE _nu4 = new BYTE(this);

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Value = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());
	
	/**
	 * Marked only ARG_INST with no number, like FB, which is marked only ARG_FB.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner(new CODEVAR());
	

	@Override
	public String getName() {
		return "MB_WriteBinary_Special";
	}
}
