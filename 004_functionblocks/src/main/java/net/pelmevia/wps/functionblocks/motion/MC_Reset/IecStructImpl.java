/*
 * Lays out the MC_Reset block's state as BOOL flags and a WORD ErrorID. It numbers Axis, Error and
 * ErrorID 0 to 2, as the code layout does.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Reset;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	@FieldArgNumber(argnumber = "0")
	public BYTE Axis = new BYTE(this);

	/**
	 * Execute and Done take the negative numbers -1 and -2, outside the 0 to 2 range that the code
	 * layout also uses.
	 */
	@FieldArgNumber(argnumber = "-1")
	public BOOL Execute = new BOOL(this);

	public BOOL PrevExecute = new BOOL(this);

	@FieldArgNumber(argnumber = "-2")
	public BOOL Done = new BOOL(this);

	public BOOL Busy = new BOOL(this);

	@FieldArgNumber(argnumber = "1")
	public BOOL Error = new BOOL(this);

	public BOOL _nu5 = new BOOL(this);

	public BOOL _nu6 = new BOOL(this);

	public BOOL _nu7 = new BOOL(this);

	@FieldArgNumber(argnumber = "2")
	public WORD ErrorID = new WORD(this);

	@Override
	public String getName() {
		return "MC_Reset";
	}
}
