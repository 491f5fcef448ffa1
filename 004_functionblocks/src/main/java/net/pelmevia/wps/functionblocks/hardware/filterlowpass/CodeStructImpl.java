/*
 * Describes the argument layout of the block whose getName returns "LOWPASS". It has a DWORD field
 * tagged ARG_FB, three ARG_IN arguments numbered 0 to 2, one ARG_OUT argument numbered 3 and an
 * unnumbered ARG_INSTANCE field. Each field carries annotations that give its mode and, for call
 * arguments, its position.
 */
package net.pelmevia.wps.functionblocks.hardware.filterlowpass;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl  extends CodeStruct{
	@FieldArgMode(argmode="ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber="0")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR Input = inner(new CODEVAR());

	@FieldArgNumber(argnumber="1")
	@FieldArgMode(argmode="ARG_IN")
	public CODEVAR Tau = inner(new CODEVAR());

	@FieldArgNumber(argnumber="2")
	@FieldArgMode(argmode="ARG_IN")
	public WORD Ts = new WORD(this);

	/**
	 * _nu1 and _nu2 carry no annotation, so they are not arguments; the two bytes only sit between
	 * Ts and Output in declaration order.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);

	@FieldArgNumber(argnumber="3")
	@FieldArgMode(argmode="ARG_OUT")
	public CODEVAR Output = inner(new CODEVAR());

	@FieldArgMode(argmode="ARG_INSTANCE")
	public CODEVAR Instance = inner(new CODEVAR());

	@Override
	public String getName() {
		return "LOWPASS";
	}
}
