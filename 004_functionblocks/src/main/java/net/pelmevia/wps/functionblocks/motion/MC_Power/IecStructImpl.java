/*
 * Lays out the MC_Power block's state with BOOL and WORD fields. It numbers Axis, Valid, Error and
 * ErrorID 0 to 3, matching the MC_Power code layout.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Power;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	@FieldArgNumber(argnumber = "0")
	public BYTE Axis = new BYTE(this);

	/**
	 * Enable and Status get the negative numbers -1 and -2, which keeps them apart from the 0 to 3
	 * range shared with the code layout.
	 */
	@FieldArgNumber(argnumber = "-1")
	public BOOL Enable = new BOOL(this);

	public BOOL EN_Positive = new BOOL(this);

	public BOOL EN_Negative = new BOOL(this);

	public BOOL PrevEnable = new BOOL(this);

	@FieldArgNumber(argnumber = "-2")
	public BOOL Status = new BOOL(this);

	@FieldArgNumber(argnumber = "1")
	public BOOL Valid = new BOOL(this);

	@FieldArgNumber(argnumber = "2")
	public BOOL Error = new BOOL(this);

	public BOOL _nu = new BOOL(this);

	@FieldArgNumber(argnumber = "3")
	public WORD ErrorID = new WORD(this);

	@Override
	public String getName() {
		return "MC_Power";
	}
}
