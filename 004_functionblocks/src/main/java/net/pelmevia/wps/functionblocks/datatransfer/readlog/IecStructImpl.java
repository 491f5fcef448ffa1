/*
 * Lists the IEC-side fields of ReadLog, where EN and Q take the negative argument numbers -1 and
 * -2. Index, Day, Month, Year, ERROR and ErrorID take 1 to 6, matching the numbers in
 * CodeStructImpl here.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readlog;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
	@FieldArgNumber(argnumber = "-1")
	public BOOL EN = new BOOL(this);
@FieldArgNumber(argnumber = "-2")
	public BOOL Q = new BOOL(this);
	@FieldArgNumber(argnumber = "5")
  	public BOOL ERROR = new BOOL(this);
		/**
		 * PrevEN, prevIndex and fileOffset carry no argument number, so none of them lines up with
		 * a CodeStructImpl argument.
		 */
		public BOOL PrevEN = new BOOL(this);
	@FieldArgNumber(argnumber = "6")
	public BYTE ErrorID = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
public WORD Day = new WORD(this);
	@FieldArgNumber(argnumber = "3")
public WORD Month = new WORD(this);
	@FieldArgNumber(argnumber = "4")
public WORD Year = new WORD(this);
	@FieldArgNumber(argnumber = "1")
	public WORD Index = new WORD(this);
				public WORD prevIndex = new WORD(this);	
				public DWORD fileOffset = new DWORD(this);
		public String getName() {
		return "ReadLog";
		}
	}
