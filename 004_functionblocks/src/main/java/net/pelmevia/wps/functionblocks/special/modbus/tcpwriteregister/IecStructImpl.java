/*
 * Lists the instance fields of MBTCP_WriteRegister_Special, built in declaration order against
 * this struct. Numbered fields reuse CodeStructImpl's numbers, even where names differ:
 * InitDataAddress and InitialDataAddress both use 4. Execute and Done take -1 and -2, which
 * CodeStructImpl does not use. PrevExecute, Status, TimeoutCounter, Size and the _nu fields take
 * no number.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpwriteregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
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

	public BOOL _nu1 = new BOOL(this, 2);

	@FieldArgNumber(argnumber = "12")
	public BYTE ErrorID = new BYTE(this);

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
	 * This field has no argument number here, while the CodeStructImpl field of the same name is
	 * argument 0.
	 */
	public DWORD ServerAddress = new DWORD(this);
	@FieldArgNumber(argnumber = "6")
	public WORD Timeout = new WORD(this);

	public WORD TimeoutCounter = new WORD(this);

	public BYTE Size = new BYTE(this);

	public BYTE _nu2 = new BYTE(this);

	public BYTE _nu3 = new BYTE(this);

	public BYTE _nu4 = new BYTE(this);

	public BYTE Value = new BYTE(this);

	/**
	 * Holds 133 unannotated entries after Value, the largest field declared in this struct.
	 */
	public Unsigned8[] _nu5 = array(new Unsigned8[133]);

	public BYTE _nu6 = new BYTE(this);

	public BYTE _nu7 = new BYTE(this);

	@Override
	public String getName() {
		return "MBTCP_WriteRegister_Special";
	}
}
