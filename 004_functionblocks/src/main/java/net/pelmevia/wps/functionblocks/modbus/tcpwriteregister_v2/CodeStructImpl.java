/*
 * Declares the argument layout of the MBTCP_WriteRegister block as a CodeStruct subclass, with
 * fields created in declaration order. Each field is tagged by an argument mode, and most also by
 * an argument number. Server address, port, unit ID, initial data address, number of data, Value
 * and the outputs 9 to 12 are CODEVAR entries attached through inner(). Function, Timeout and
 * Offset are fixed-size fields bound with this. FB and Instance have a mode but no number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwriteregister_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
   
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD( this );
	
	@FieldArgNumber(argnumber="0" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR ServerAddress = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="1" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR ServerPort = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="2" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR UnitID = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="3" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Function = new BYTE( this );

	/**
	 * _nu1 to _nu3 carry no mode and no number, so they are tied to no argument and only fill
	 * places between Function and InitialDataAddress.
	 */
	public BYTE _nu1 = new BYTE( this );
	public BYTE _nu2 = new BYTE( this );
	public BYTE _nu3 = new BYTE( this );

	@FieldArgNumber(argnumber="4" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR InitialDataAddress = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="5" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR NumberOfData = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="6" )
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Timeout = new WORD( this );

	@FieldArgNumber(argnumber="7" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Offset = new BYTE( this );

	/**
	 * _nu4 likewise has no annotation and sits between Offset and the first output.
	 */
	public BYTE _nu4 = new BYTE( this );

	@FieldArgNumber(argnumber="9" )
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="10" )
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="11" )
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner( new CODEVAR( ) );

	@FieldArgNumber(argnumber="12" )
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner( new CODEVAR( ) );

	/**
	 * Value is argument 8 although it comes after outputs 9 to 12, so argument numbers here do not
	 * follow declaration order.
	 */
	@FieldArgNumber(argnumber="8" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Value = inner( new CODEVAR( ) );

	// This field should be the last one
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner( new CODEVAR( ) );
	
	@Override
	public String getName() {
		return "MBTCP_WriteRegister";
	}

}
