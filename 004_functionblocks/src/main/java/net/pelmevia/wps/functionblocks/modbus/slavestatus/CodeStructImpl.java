/*
 * Declares the argument layout of the MB_SlaveStatus block: the ErrorsToSetOffline input and four
 * slave address inputs, all single BYTE fields, followed by five CODEVAR outputs. Each slave N is
 * bound by index, with its address at argument N and its offline flag at argument N + 5. For slave
 * 3, AddressSlave3 is 3 and Slave3Offline is 8. GeneralOffline, at 5, comes before the per-slave
 * flags.
 */
package net.pelmevia.wps.functionblocks.modbus.slavestatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CodeStruct.BYTE ErrorsToSetOffline = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CodeStruct.BYTE AddressSlave1 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CodeStruct.BYTE AddressSlave2 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CodeStruct.BYTE AddressSlave3 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "4")
	public CodeStruct.BYTE AddressSlave4 = new CodeStruct.BYTE(this);
	/**
	 * The five byte inputs and these three unannotated bytes make eight BYTE fields before the
	 * first output. These three take no index, so the outputs continue the numbering at 5.
	 */
	public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "5")
	public CodeStruct.CODEVAR GeneralOffline  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "6")
	public CodeStruct.CODEVAR Slave1Offline  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "7")
	public CodeStruct.CODEVAR Slave2Offline  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "8")
	public CodeStruct.CODEVAR Slave3Offline  = inner(new CodeStruct.CODEVAR());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "9")
	public CodeStruct.CODEVAR Slave4Offline  = inner(new CodeStruct.CODEVAR());


	public String getName() {
		return "MB_SlaveStatus";
	}

}
