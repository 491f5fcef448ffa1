/*
 * Declares the argument layout of the MB_ReadRegister block as CodeStruct members, each created
 * against this struct in declaration order. The FieldArgMode and FieldArgNumber annotations tag a
 * field as an input, output or instance slot and give its argument index. Inputs run from 0 to 6
 * and outputs from 7 to 11, so the index order follows the field order. The _nu fields carry
 * neither annotation.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CodeStruct.CODEVAR Channel  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CodeStruct.CODEVAR SlaveAddress  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CodeStruct.BYTE Function = new CodeStruct.BYTE(this);
	/**
	 * These three unannotated BYTE fields follow the one-byte Function and come before
	 * InitialDataAddress. They take no argument index, so the numbering goes from Function at 2
	 * straight to InitialDataAddress at 3, and removing them changes where every later member
	 * falls in the declaration order.
	 */
	public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CodeStruct.CODEVAR InitialDataAddress = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "4")
	public CodeStruct.CODEVAR NumberOfData = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "5")
	public CodeStruct.WORD Timeout = new CodeStruct.WORD(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "6")
	public CodeStruct.BYTE Offset = new CodeStruct.BYTE(this);
	/**
	 * _nu4 sits between the one-byte Offset and the first output and, like the other _nu fields,
	 * takes no argument index.
	 */
	public CodeStruct.BYTE _nu4 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "7")
	public CodeStruct.CODEVAR Active  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "8")
	public CodeStruct.CODEVAR Busy  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "9")
	public CodeStruct.CODEVAR Error  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "10")
	public CodeStruct.CODEVAR ErrorID  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "11")
	public CodeStruct.CODEVAR Value  = inner(new CodeStruct.CODEVAR());
	/**
	 * Instance has a mode but no FieldArgNumber, so it sits outside the 0 to 11 argument
	 * numbering.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CodeStruct.CODEVAR Instance  = inner(new CodeStruct.CODEVAR());

	public String getName() {
		return "MB_ReadRegister";
	}
}
