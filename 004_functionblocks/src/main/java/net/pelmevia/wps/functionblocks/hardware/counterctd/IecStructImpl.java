/*
 * Lays out the CTD block's data as IEC-typed members: WORD values PV and CV, and BOOL flags CD,
 * LD, Q and PrevCD.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctd;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

 	public String getName() { return "CTD"; }

	/**
	 * Argument numbers here do not follow declaration order: PV (1) precedes LD (0), CD and Q
	 * carry negative numbers, and PrevCD has none.
	 */
	@FieldArgNumber(argnumber = "1")
	public WORD PV = new WORD(this);

	// each BOOL is followed by 7 unused padding bits
	@FieldArgNumber(argnumber = "-1")
	public BOOL CD = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 7);

	@FieldArgNumber(argnumber = "0")
	public BOOL LD = new BOOL(this);
    public BOOL _nu2 = new BOOL(this, 7);

	@FieldArgNumber(argnumber = "2")
	public WORD CV = new WORD(this);

	@FieldArgNumber(argnumber = "-2")
	public BOOL Q = new BOOL(this);
    public BOOL _nu3 = new BOOL(this, 7);

	public BOOL PrevCD = new BOOL(this);
    public BOOL _nu4 = new BOOL(this, 7);

}
