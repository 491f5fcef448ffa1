/*
 * Describes the argument layout of the MBTCP_ReadRegister block as annotated public fields on a
 * CodeStruct: one ARG_FB word, eight ARG_IN arguments numbered 0 to 7, five ARG_OUT arguments
 * numbered 8 to 12, and one ARG_INST value. Each field is built against this struct, either
 * through inner for CODEVAR members or with this passed to the constructor.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadregister_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB            = new DWORD(this);
	
	/**
	 * Input argument numbers start at 0, so each trailing EN label is the number plus one:
	 * argnumber 0 is EN1 and argnumber 7 is EN8.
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
	
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE Function = new BYTE(this);						// EN4

	/**
	 * These three BYTE fields carry no argument number or mode; with Function they make four BYTE
	 * fields in a row before InitialDataAddress.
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
	 * Output numbering continues after the inputs: ENO1 is 8, this ENO2 is 9, and so on up to ENO5
	 * at 12.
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
	
	/**
	 * Like FB, the instance field has a mode but no argument number.
	 */
	@FieldArgMode(argmode = "ARG_INST")	
	public CODEVAR Instance = inner(new CODEVAR());
	
	@Override
	public String getName()
	{
		return "MBTCP_ReadRegister";
	}
}
