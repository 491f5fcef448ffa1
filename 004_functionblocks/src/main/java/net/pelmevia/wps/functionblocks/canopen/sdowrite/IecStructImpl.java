/*
 * Describes the IEC-side data of the CO_SDOWrite block as typed fields in declaration order.
 * Fields numbered 0 to 9 match the code-side struct in this package by number, not by name or
 * position: SlaveID is 0 like NodeId, and ObjIndex is 1 like Index.
 */
package net.pelmevia.wps.functionblocks.canopen.sdowrite;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    
    /**
     * Execute and Done take the negative numbers -1 and -2, which no field of the code-side struct
     * uses.
     */
    @FieldArgNumber(argnumber = "-1")
	public BOOL Execute = new BOOL(this);
	
	/**
	 * PrevExecute, Function, Status, ErrorResponse and the _nu fields carry no argument number, so
	 * they are linked to no block argument.
	 */
	public BOOL PrevExecute = new BOOL(this);
	
    @FieldArgNumber(argnumber = "-2")
	public BOOL Done = new BOOL(this);
	
    /**
     * Busy is declared before Active, yet Busy takes 7 and Active takes 6; the number links each
     * one to its output, not the order.
     */
    @FieldArgNumber(argnumber = "7")
	public BOOL Busy = new BOOL(this);
	
    @FieldArgNumber(argnumber = "6")
	public BOOL Active = new BOOL(this);
	
    @FieldArgNumber(argnumber = "8")
	public BOOL Error = new BOOL(this);
	
	public BOOL _nu1 = new BOOL(this, 2);
	
    @FieldArgNumber(argnumber = "9")
	public BYTE ErrorID = new BYTE(this);
	
	public BYTE _nu2 = new BYTE(this);
	
	public BYTE _nu3 = new BYTE(this);
	
	public BYTE Function = new BYTE(this);
	
    @FieldArgNumber(argnumber = "0")
	public BYTE SlaveID = new BYTE(this);
	
    @FieldArgNumber(argnumber = "1")
	public WORD ObjIndex = new WORD(this);
	
    @FieldArgNumber(argnumber = "2")
	public BYTE ObjSubIndex = new BYTE(this);
	
    @FieldArgNumber(argnumber = "3")
	public BYTE DataSize = new BYTE(this);
	
    @FieldArgNumber(argnumber = "4")
	public WORD Timeout = new WORD(this);
	
	public BYTE Status = new BYTE(this);
	
	public BYTE _nu4 = new BYTE(this);
	
	public BYTE _nu5 = new BYTE(this);
	
	public BYTE _nu6 = new BYTE(this);
	
    /**
     * Value is a UDINT here, while the code-side Value with the same number 5 is a nested CODEVAR.
     */
    @FieldArgNumber(argnumber = "5")
	public UDINT Value = new UDINT(this);
	
	public DWORD ErrorResponse = new DWORD(this);
	
	@Override
	public String getName() {
		return "CO_SDOWrite"; 
	}
	
}
