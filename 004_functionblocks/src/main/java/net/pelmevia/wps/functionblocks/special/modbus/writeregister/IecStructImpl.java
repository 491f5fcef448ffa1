/*
 * Declares the IEC-side data of the MB_WriteRegister_Special block as BOOL, BYTE, WORD and
 * Unsigned8 fields built with this as owner. Where a field has an argument number, it equals that
 * of the CodeStructImpl argument it matches, for example 2 for both InitDataAddress and
 * InitialDataAddress. Execute and Done use -1 and -2, which no CodeStructImpl field uses.
 * PrevExecute, Status, TimeoutCounter and Size have no number.
 */
package net.pelmevia.wps.functionblocks.special.modbus.writeregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	   @FieldArgNumber(argnumber = "-1")
	   public BOOL Execute = new BOOL(this);
	   public BOOL PrevExecute = new BOOL(this);
	   @FieldArgNumber(argnumber = "-2")
	   public BOOL Done = new BOOL(this);
	   /**
	    * Numbers are not in declaration order: 8 comes before 7.
	    */
	   @FieldArgNumber(argnumber = "8")
	   public BOOL Busy = new BOOL(this);
	   @FieldArgNumber(argnumber = "7")
	   public BOOL Active = new BOOL(this);
	   @FieldArgNumber(argnumber = "9")
	   public BOOL Error = new BOOL(this);
	   public BOOL _nu1 = new BOOL(this,2);
	   @FieldArgNumber(argnumber = "10")
	   public BYTE ErrorID = new BYTE(this);
	   
	   @FieldArgNumber(argnumber = "1")
	   public BYTE Function = new BYTE(this);
	   @FieldArgNumber(argnumber = "5")
	   public BYTE Offset = new BYTE(this);
	   @FieldArgNumber(argnumber = "2")
	   public WORD InitDataAddress = new WORD(this);
	   @FieldArgNumber(argnumber = "3")
	   public WORD NumberOfData = new WORD(this);
	   
	   public BYTE Status = new BYTE(this);
	   @FieldArgNumber(argnumber = "0")
	   public BYTE SlaveAddress = new BYTE(this);
	   @FieldArgNumber(argnumber = "4")
	   public WORD Timeout = new WORD(this);
	   public WORD TimeoutCounter = new WORD(this);
	   public BYTE Size = new BYTE(this);
	   public BYTE _nu4 = new BYTE(this);
	   public BYTE Value = new BYTE(this);
	   
	   /**
	    * Unnumbered 133-element Unsigned8 array, created through array().
	    */
	   public Unsigned8[] _nu5 = array(new Unsigned8[133]);

	@Override
	public String getName() {
		return "MB_WriteRegister_Special";
	}

}
