/*
 * Lists the IEC-side fields of the MBTCP_WriteRegister block as an IecStruct subclass, each built
 * with this in declaration order. Fields with an argument number match the numbers on the
 * CodeStructImpl in this package, such as Busy 10 and Timeout 6. The rest, like PrevExecute,
 * Status, TimeoutCounter, Size and Value, carry no number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwriteregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	/**
	 * Execute and Done use the negative numbers -1 and -2, which no field of the CodeStructImpl in
	 * this package uses.
	 */
	@FieldArgNumber(argnumber = "-1")
	public BOOL Execute = new BOOL(this);
	
	public BOOL PrevExecute = new BOOL(this);
	
	@FieldArgNumber(argnumber = "-2")
	public BOOL Done = new BOOL(this);

	@FieldArgNumber(argnumber = "10")
	public BOOL Busy = new BOOL(this);

	@FieldArgNumber(argnumber = "9")
	public BOOL Active = new BOOL(this);

	@FieldArgNumber(argnumber = "11")
	public BOOL Error = new BOOL(this);

	/**
	 * _nu1 is the only BOOL here built with an extra constructor argument, 2.
	 */
	public BOOL _nu1 = new BOOL(this,2);

	@FieldArgNumber(argnumber = "12")
	public BYTE ErrorID = new BYTE(this);

	// INPUTS
	@FieldArgNumber(argnumber = "3")
	public BYTE Function = new BYTE(this);

	@FieldArgNumber(argnumber = "7")
	public BYTE Offset = new BYTE(this);

	@FieldArgNumber(argnumber = "4")
	public WORD InitDataAddress = new WORD(this);

	@FieldArgNumber(argnumber = "5")
	public WORD NumberOfData = new WORD(this);

	public BYTE Status = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	public BYTE UnitID = new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	public WORD ServerPort = new WORD(this);

	/**
	 * ServerAddress has no argument number here, although the CodeStructImpl in this package
	 * numbers it 0.
	 */
	public DWORD ServerAddress = new DWORD(this);

	@FieldArgNumber(argnumber = "6")
	public WORD Timeout = new WORD(this);

	public WORD TimeoutCounter = new WORD(this);

	public BYTE Size = new BYTE(this);
	
	public BYTE  _nu2 = new BYTE(this);

	public BYTE  _nu3 = new BYTE(this);

	public BYTE  _nu4 = new BYTE(this);

	public BYTE Value = new BYTE(this);

	// buffer for data PLCOpen 
	public Unsigned8[] _nu5 = array(new Unsigned8[37]);

	public BYTE _nu6 = new BYTE(this);
	public BYTE _nu7 = new BYTE(this);

	@Override
	public String getName() {
		return "MBTCP_WriteRegister";
	}

}
