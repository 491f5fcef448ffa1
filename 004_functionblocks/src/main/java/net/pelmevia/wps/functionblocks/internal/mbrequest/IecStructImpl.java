/*
 * Describes the IEC-side layout of the MB_REQUEST block, sharing many field names with the code
 * struct but holding them as typed fields. Fields tagged with FieldArgNumber link to numbered
 * arguments, while triggerValue, prevTriggerValue, value and the _nu fields carry no number.
 * enable is a BOOL here where the code struct holds a BYTE, and cycleTimeCounter, realCycleTime,
 * errorID and errorCode appear only on this side.
 */
package net.pelmevia.wps.functionblocks.internal.mbrequest;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
	//FIELDS
	@FieldArgNumber(argnumber = "11")
	public DWORD cycleTimeCounter = new DWORD(this);
	
	@FieldArgNumber(argnumber = "7")
	public WORD cycleTime = new WORD(this);
	
	@FieldArgNumber(argnumber = "2")
	public WORD initialDataAddress = new WORD(this);
	
	@FieldArgNumber(argnumber = "1")
	public BOOL enable = new BOOL(this);
	
	public BOOL triggerValue = new BOOL(this);
	
	public BOOL prevTriggerValue = new BOOL(this);
	
	public BOOL _nu1 = new BOOL(this,5);
	
	@FieldArgNumber(argnumber = "3")
	public BYTE numberOfData = new BYTE(this);
	
	@FieldArgNumber(argnumber = "4")
	public BYTE functionCode = new BYTE(this);
	
	@FieldArgNumber(argnumber = "5")
	public BYTE addressingMode = new BYTE(this);
	
	@FieldArgNumber(argnumber = "6")
	public BYTE errorHandling = new BYTE(this);
	
	@FieldArgNumber(argnumber = "12")
	public BYTE trigger = new BYTE(this);
	
	public BYTE _nu2 = new BYTE(this);
	
	public BYTE _nu3 = new BYTE(this);
	
	@FieldArgNumber(argnumber = "10")
	public WORD realCycleTime = new WORD(this);
	
	@FieldArgNumber(argnumber = "9")
	public BYTE errorID = new BYTE(this);
	
	@FieldArgNumber(argnumber = "9")
	public BYTE errorCode = new BYTE(this);
	
	public BYTE value = new BYTE(this);
	
	/**
	 * _nu4 is a block of 133 Unsigned8 entries registered through array, placed between value and
	 * the last two bytes.
	 */
	public Unsigned8[] _nu4 = array(new Unsigned8[133]);
	
	public BYTE _nu5 = new BYTE(this);
	
	public BYTE _nu6 = new BYTE(this);

	//METHODS
	@Override
	public String getName() {
       return "MB_REQUEST";
	}
}
