/*
 * Lays out the MBTCP_ReadRegister state as annotated fields on an IecStruct. Argument numbers 1 to
 * 11 match the like-named fields of the CodeStructImpl in this package; Execute and Done take -1
 * and -2, while PrevExecute, Status, TimeoutCounter, Size and the _nu fields carry no number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{

	@FieldArgNumber(argnumber = "-1")
	public BOOL Execute 		= new BOOL(this);
	public BOOL PrevExecute 	= new BOOL(this);
	@FieldArgNumber(argnumber = "-2")
	public BOOL Done			= new BOOL(this);
	@FieldArgNumber(argnumber = "9")
	public BOOL Busy			= new BOOL(this);
	@FieldArgNumber(argnumber = "8")
	public BOOL Active 			= new BOOL(this);
	@FieldArgNumber(argnumber = "10")
	public BOOL Error 			= new BOOL(this);
	public BOOL _nu1			= new BOOL(this, 2);
	@FieldArgNumber(argnumber = "11")
	public BYTE ErrorID			= new BYTE(this);
	
	@FieldArgNumber(argnumber = "3")
	public BYTE Function 		= new BYTE(this);
	
	@FieldArgNumber(argnumber = "7")
	public BYTE Offset 			= new BYTE(this);
	
	/**
	 * Here InitialDataAddress is a WORD and NumberOfData a BYTE, whereas the matching
	 * CodeStructImpl arguments are CODEVAR values.
	 */
	@FieldArgNumber(argnumber = "4")
	public WORD InitialDataAddress = new WORD(this);
	
	@FieldArgNumber(argnumber = "5")
	public BYTE NumberOfData 	= new BYTE(this);
	public BYTE _nu2 			= new BYTE(this);
	
	
	public BYTE Status 			= new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	public BYTE UnitID 			= new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	public WORD ServerPort 		= new WORD(this);
	/**
	 * ServerAddress has no argument number here, although the CodeStructImpl input of the same
	 * name is argument 0.
	 */
	public DWORD ServerAddress 	= new DWORD(this);
	@FieldArgNumber(argnumber = "6")
	public WORD Timeout 		= new WORD(this);
	public WORD TimeoutCounter 	= new WORD(this);	
	public BYTE Size 			= new BYTE(this);
	public BYTE _nu3 			= new BYTE(this);
	public BYTE _nu4 			= new BYTE(this);
	public BYTE _nu5 			= new BYTE(this);
	public BYTE _nu6 			= new BYTE(this);
	public BYTE _nu7 			= new BYTE(this);	
	
	/**
	 * Value plus the 131 Unsigned8 entries of _nu8 gives 132 byte-sized slots, matching the
	 * declared argsize of 132.
	 */
	@FieldArgSize(argsize = "132")
	public BYTE Value 		=  new BYTE(this);
	
	public Unsigned8[] _nu8 		= array(new Unsigned8[131]);
	public BYTE _nu9 			= new BYTE(this);
	public BYTE _nu10 			= new BYTE(this);
	
	@Override
	public String getName()
	{
		return "MBTCP_ReadRegister";
	}
}
