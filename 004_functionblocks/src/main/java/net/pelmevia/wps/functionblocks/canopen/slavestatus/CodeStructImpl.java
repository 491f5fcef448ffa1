/*
 * Describes the CO_SlaveStatus block as a CodeStruct, with getName giving its name. It has a DWORD
 * FB field in ARG_FB mode, plus one input and six outputs tagged with argument numbers 0 to 6.
 */
package net.pelmevia.wps.functionblocks.canopen.slavestatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@Override
    public String getName()
    { return "CO_SlaveStatus"; }
	
	@FieldArgMode(argmode="ARG_FB")
	public	DWORD FB = new DWORD(this);


	//InOuts
	@FieldArgNumber(argnumber="0") @FieldArgMode(argmode="ARG_IN")
	public	BYTE		NodeID		=	new BYTE(this);
	/**
	 * The three _nu bytes carry neither a mode nor a number, so NodeID is the only BYTE here with
	 * an argument number.
	 */
	public	BYTE		_nu1		=	new BYTE(this);
	public	BYTE		_nu2		=	new BYTE(this);
	public	BYTE		_nu3		=	new BYTE(this);

	/**
	 * Outputs 1 to 6 are CODEVAR objects registered through inner, while the input NodeID is a
	 * plain BYTE built with this.
	 */
	@FieldArgNumber(argnumber="1") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR ErrorCtrlFailure = inner(new CODEVAR());

	@FieldArgNumber(argnumber="2") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR InitFailure = inner(new CODEVAR());

	@FieldArgNumber(argnumber="3") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR InitFinished = inner(new CODEVAR());

	@FieldArgNumber(argnumber="4") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR ErrorCtrlStarted = inner(new CODEVAR());

	@FieldArgNumber(argnumber="5") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR ConfigDownloaded = inner(new CODEVAR());

	@FieldArgNumber(argnumber="6") @FieldArgMode(argmode="ARG_OUT")
	public	CODEVAR SlaveDetected = inner(new CODEVAR());

}
