/*
 * Lists the IEC-side fields of ReadRecipe, where Execute and Q take -1 and -2. Index, Error and
 * ErrorID take 1 to 3 as in CodeStructImpl here, and PrevEN has no number.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readrecipe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
	@FieldArgNumber(argnumber = "-1")
	public BOOL Execute = new BOOL(this);
@FieldArgNumber(argnumber = "-2")
	public BOOL Q = new BOOL(this);
	@FieldArgNumber(argnumber = "2")
  	public BOOL Error = new BOOL(this);
		public BOOL PrevEN = new BOOL(this);
	@FieldArgNumber(argnumber = "3")
	public BYTE ErrorID = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	public WORD Index = new WORD(this);
		public String getName() {
		return "ReadRecipe";
		}
	}
