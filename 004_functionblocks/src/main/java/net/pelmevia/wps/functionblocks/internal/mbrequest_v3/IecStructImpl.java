/*
 * Describes the IEC-side MB_REQUEST layout, matching the mbrequest IecStructImpl field for field
 * up to errorCode but ending there, without value, _nu4, _nu5 or _nu6. Fields tagged with
 * FieldArgNumber map to numbered arguments, while triggerValue, prevTriggerValue and the _nu
 * fields carry no number.
 */
package net.pelmevia.wps.functionblocks.internal.mbrequest_v3;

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
	
	/**
	 * _nu1 is the only BOOL here built with a second constructor argument, 5.
	 */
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
	
	/**
	 * realCycleTime and cycleTimeCounter carry argument numbers 10 and 11 but have no field of the
	 * same name in the mbrequest code structs.
	 */
	@FieldArgNumber(argnumber = "10")
	public WORD realCycleTime = new WORD(this);
	
	@FieldArgNumber(argnumber = "9")
	public BYTE errorID = new BYTE(this);
	
	@FieldArgNumber(argnumber = "9")
	public BYTE errorCode = new BYTE(this);
	
	//METHODS
	@Override
	public String getName() {
       return "MB_REQUEST";
	}
}
