/*
 * Declares the IEC-side "LOWPASS" struct, with REAL arguments 0, 1 and 3 and EN and Q flags
 * numbered -1 and -2. It matches the first IecStructImpl field for field, except that the byte
 * after Q is the unnamed _nu3 rather than PrevEN.
 */
package net.pelmevia.wps.functionblocks.hardware.filterlowpass_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{
	@FieldArgNumber(argnumber="0")
	public REAL Input = new REAL(this);

	@FieldArgNumber(argnumber="1")
	public REAL Tau = new REAL(this);

	public WORD Ts = new WORD(this);

	public BYTE _nu = new BYTE(this);

	@FieldArgNumber(argnumber="-1")
	public BOOL EN = new BOOL(this);

	public BOOL _nu1 = new BOOL(this,7);

	@FieldArgNumber(argnumber="3")
	public REAL Output = new REAL(this);

	@FieldArgNumber(argnumber="-2")
	public BOOL Q = new BOOL(this);

	public BOOL _nu2 = new BOOL(this,7);

	public BYTE _nu3 = new BYTE(this);

	/**
	 * TsWait and PrevInput carry no argument number, so they are not among the block's numbered
	 * arguments.
	 */
	public WORD TsWait = new WORD(this);
	public REAL PrevInput = new REAL(this);

	@Override
	public String getName() {
		return "LOWPASS";
	}

}
