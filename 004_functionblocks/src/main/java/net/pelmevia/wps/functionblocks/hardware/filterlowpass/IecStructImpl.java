/*
 * Declares the IEC-side fields of the "LOWPASS" block: REAL arguments 0, 1 and 3, and EN and Q
 * flags numbered -1 and -2. Ts, PrevEN, TsWait and PrevInput are unnumbered fields, and the _nu
 * fields are filler.
 */
package net.pelmevia.wps.functionblocks.hardware.filterlowpass;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{
	@FieldArgNumber(argnumber="0")
	public REAL Input = new REAL(this);

	@FieldArgNumber(argnumber="1")
	public REAL Tau = new REAL(this);

	public WORD Ts = new WORD(this);

	public BYTE _nu = new BYTE(this);

	/**
	 * Negative argument numbers set the EN and Q flags apart from the REAL arguments numbered 0, 1
	 * and 3.
	 */
	@FieldArgNumber(argnumber="-1")
	public BOOL EN = new BOOL(this);

	public BOOL _nu1 = new BOOL(this,7);

	@FieldArgNumber(argnumber="3")
	public REAL Output = new REAL(this);

	@FieldArgNumber(argnumber="-2")
	public BOOL Q = new BOOL(this);

	public BOOL _nu2 = new BOOL(this,7);

	/**
	 * PrevEN, TsWait and PrevInput carry no FieldArgNumber, unlike the arguments declared above
	 * them.
	 */
	public BYTE PrevEN = new BYTE(this);
	
	public WORD TsWait = new WORD(this);

	public REAL PrevInput = new REAL(this);

	@Override
	public String getName() {
		return "LOWPASS";
	}
}
