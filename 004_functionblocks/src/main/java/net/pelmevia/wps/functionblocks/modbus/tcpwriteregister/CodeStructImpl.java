/*
 * Declares the argument layout of the MBTCP_WriteRegister block as a CodeStruct subclass. Each
 * public field is created in declaration order and bound to this struct, either directly or
 * through inner(). Each field is tagged with an argument mode, and most also carry an argument
 * number. Inputs use numbers 0 to 8 and outputs 9 to 12, while FB and Instance have a mode but no
 * number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwriteregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
   
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD( this );
	
	@FieldArgNumber(argnumber="0" )
	@FieldArgMode(argmode = "ARG_IN")
	public DWORD ServerAddress = new DWORD( this );

	@FieldArgNumber(argnumber="1" )
	@FieldArgMode(argmode = "ARG_IN")
	public WORD ServerPort = new WORD( this );

	@FieldArgNumber(argnumber="2" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE UnitID = new BYTE( this );

	@FieldArgNumber(argnumber="3" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Function = new BYTE( this );

	@FieldArgNumber(argnumber="4" )
	@FieldArgMode(argmode = "ARG_IN")
	public WORD InitialDataAddress = new WORD( this );

	@FieldArgNumber(argnumber="5" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE NumberOfData = new BYTE( this );

	/**
	 * _nu1 has no mode and no number, so it is tied to no argument and only fills a place between
	 * NumberOfData and Timeout.
	 */
	public BYTE _nu1 = new BYTE( this );

	@FieldArgNumber(argnumber="6" )
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Timeout = new WORD( this );

	@FieldArgNumber(argnumber="7" )
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Offset = new BYTE( this );

	public BYTE _nu2 = new BYTE( this );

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
	 * Value is argument 8 although it is declared after outputs 9 to 12, so argument numbers here
	 * do not follow declaration order.
	 */
	@FieldArgNumber(argnumber="8" )
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Value = inner( new CODEVAR( ) );

	// This field should be the last one
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner( new CODEVAR( ) );
	
	/**
	 * Returns the fixed block name, the same string the IecStructImpl in this package returns.
	 */
	@Override
	public String getName() {
		return "MBTCP_WriteRegister";
	}

}
