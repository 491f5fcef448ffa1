/*
 * Lays out the MBTCP_ReadRegister block's arguments as annotated public fields on a CodeStruct: an
 * ARG_FB word, ARG_IN arguments 0 to 7, ARG_OUT arguments 8 to 12, and an ARG_INST value. CODEVAR
 * members are attached through inner, while BYTE, WORD and DWORD members take this in their
 * constructors.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB            = new DWORD(this);
	
	/**
	 * Each EN label is one more than its argument number, so ServerAddress at 0 is EN1 and Offset
	 * at 7 is EN8.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR ServerAddress      	= inner(new CODEVAR());	// EN1
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")	
	public CODEVAR ServerPort = inner(new CODEVAR());			// EN2
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")	
	public CODEVAR UnitID = inner(new CODEVAR());				// EN3
	
	/**
	 * Function, Timeout and Offset are plain BYTE or WORD fields, unlike the CODEVAR inputs around
	 * them.
	 */
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE Function = new BYTE(this);						// EN4

	/**
	 * These unannotated BYTE fields get no argument number or mode and sit between Function and
	 * InitialDataAddress.
	 */
	public BYTE _nu1 			= new BYTE(this);
	public BYTE _nu2 			= new BYTE(this);
	public BYTE _nu3 			= new BYTE(this);
	
	
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR InitialDataAddress = inner(new CODEVAR());	//EN5
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")	
	public CODEVAR NumberOfData = inner(new CODEVAR());			//EN6
	
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")	
	public WORD Timeout = new WORD(this);								//EN7
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE Offset = new BYTE(this);								//EN8
	public BYTE _nu4 			= new BYTE(this);
	
	// Saídas
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Active = inner(new CODEVAR());		//ENO1
	/**
	 * Outputs keep counting from 8, so Busy as ENO2 is 9 and Value as ENO5 is 12.
	 */
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Busy = inner(new CODEVAR());		//ENO2
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Error = inner(new CODEVAR());		//ENO3
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR ErrorID = inner(new CODEVAR());		//ENO4
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Value = inner(new CODEVAR());		//ENO5
	
	@FieldArgMode(argmode = "ARG_INST")	
	public CODEVAR Instance = inner(new CODEVAR());
	
	@Override
	public String getName()
	{
		return "MBTCP_ReadRegister";
	}
}
