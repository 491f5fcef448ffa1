/*
 * Declares the argument layout of the MB_ReadRegister block, using CODEVARV3 members for every
 * argument that is neither a BYTE nor a WORD, each created against this struct in declaration
 * order. There is no Channel input, so numbering starts with SlaveAddress at 0 and runs through
 * the inputs to Offset at 5, then through the outputs from Active at 6 to Value at 10. Instance
 * has the ARG_INST mode without a number, and the _nu fields carry neither annotation.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

    public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "0")
	public CodeStruct.CODEVARV3 SlaveAddress  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "1")
	public CodeStruct.BYTE Function = new CodeStruct.BYTE(this);
	/**
	 * The three unannotated bytes after the one-byte Function have no argument index, so
	 * InitialDataAddress takes the next number, 2, directly after Function at 1.
	 */
	public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "2")
	public CodeStruct.CODEVARV3 InitialDataAddress = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "3")
	public CodeStruct.CODEVARV3 NumberOfData = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "4")
	public CodeStruct.WORD Timeout = new CodeStruct.WORD(this);
	@FieldArgMode(argmode = "ARG_IN")
	@FieldArgNumber(argnumber = "5")
	public CodeStruct.BYTE Offset = new CodeStruct.BYTE(this);
	/**
	 * _nu4 sits between the one-byte Offset and the first output and takes no index.
	 */
	public CodeStruct.BYTE _nu4 = new CodeStruct.BYTE(this);
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "6")
	public CodeStruct.CODEVARV3 Active  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "7")
	public CodeStruct.CODEVARV3 Busy  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "8")
	public CodeStruct.CODEVARV3 Error  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "9")
	public CodeStruct.CODEVARV3 ErrorID  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_OUT")
	@FieldArgNumber(argnumber = "10")
	public CodeStruct.CODEVARV3 Value  = inner(new CodeStruct.CODEVARV3());
	@FieldArgMode(argmode = "ARG_INST")
	public CodeStruct.CODEVARV3 Instance  = inner(new CodeStruct.CODEVARV3());

	public String getName() {
		return "MB_ReadRegister";
	}

   }
