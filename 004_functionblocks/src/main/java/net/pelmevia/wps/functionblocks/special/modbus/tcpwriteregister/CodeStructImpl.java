/*
 * Declares the argument record for the block named MBTCP_WriteRegister_Special. Each field is
 * built against this struct in declaration order. Annotations give each field a mode (ARG_FB,
 * ARG_IN, ARG_OUT or ARG_INST) and, where numbered, a position: inputs take 0 through 8 and
 * outputs take 9 through 12. IecStructImpl in this package reuses these numbers and returns the
 * same name.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpwriteregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR ServerAddress = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR ServerPort = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR UnitID = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Function = new BYTE(this);

	/**
	 * These three bytes have no annotations, so they get no argument number or mode, yet they
	 * still sit between Function and InitialDataAddress in declaration order.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	public BYTE _nu3 = new BYTE(this);

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR InitialDataAddress = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR NumberOfData = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Timeout = new WORD(this);

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Offset = new BYTE(this);

	/**
	 * Unannotated; argument number 8 is not given here but to Value, which is declared after the
	 * outputs.
	 */
	public BYTE _nu4 = new BYTE(this);

	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());;

	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());;

	/**
	 * Declared after the outputs but numbered 8, so declaration order and argument order differ
	 * for this field.
	 */
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Value = inner(new CODEVAR());;

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner(new CODEVAR());;

	public String getName() {
		return "MBTCP_WriteRegister_Special";
	}
}
