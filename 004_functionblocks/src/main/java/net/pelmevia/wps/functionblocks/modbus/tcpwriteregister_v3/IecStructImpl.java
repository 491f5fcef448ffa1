/*
 * Lists the IEC-side fields of the MBTCP_WriteRegister block as an IecStruct subclass, each built
 * with this in declaration order. Numbered fields match the argument numbers on the CodeStructImpl
 * in this package, such as UnitID 2 and Offset 7. Execute and Done take -1 and -2. Fields like
 * PrevExecute, Status, TimeoutCounter, Size and Value have no number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwriteregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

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
	 * _nu1 is the only BOOL here created with an extra constructor argument, 2.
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
	public WORD InitialDataAddress = new WORD(this);

	@FieldArgNumber(argnumber = "5")
	public BYTE NumberOfData = new BYTE(this);

	public BYTE  _nu2 = new BYTE(this);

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

	public BYTE  _nu3 = new BYTE(this);

	public BYTE  _nu4 = new BYTE(this);

	public BYTE  _nu5 = new BYTE(this);

	public BYTE _nu6 = new BYTE(this);
	public WORD _nu7 = new WORD(this);

	/**
	 * Value has no argument number, but it is the only field given an explicit argument size, 32,
	 * through FieldArgSize.
	 */
	@FieldArgSize(argsize = "32")
	public DWORD Value = new DWORD(this);

	// buffer for data PLCOpen 
	public Unsigned8[] _nu8 = array(new Unsigned8[129]);

	public BYTE _nu9 = new BYTE(this);
	public BYTE _nu10 = new BYTE(this);

	@Override
	public String getName() {
		return "MBTCP_WriteRegister";
	}

}
