/*
 * Declares the argument layout of a function block named DEMUX2 as annotated public fields on a
 * CodeStruct subclass. The layout is one ARG_FB field, one ARG_IN field numbered 0 and thirty-two
 * ARG_OUT fields numbered 1 to 32. Each argument's position comes only from its FieldArgNumber
 * string and its role only from its FieldArgMode string, so the order of fields in the source does
 * not set position. getName supplies the label "DEMUX2".
 */
package net.pelmevia.wps.functionblocks.datatransfer.demux2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * FB has no FieldArgNumber, so it stays outside the numbered sequence; it is built by passing this
 * to the DWORD constructor, while every numbered field is created through inner.
 */
public class CodeStructImpl extends CodeStruct {

	// ===================================================================================================================================================================
	// INNER STRUCTS

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
	
	/**
	 * Word0 is the only ARG_IN field and takes number 0, so all thirty-two outputs start from 1.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Word0 = inner(new CODEVAR());
	
	/**
	 * Each output's number is its field suffix plus one: Bit0 is 1, Bit3 is 4 and Bit15 is 16.
	 */
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit0 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit1 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit2 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit3 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit4 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit5 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit6 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit7 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit8 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit9 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit10 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit11 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "13")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit12 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "14")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit13 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "15")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit14 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "16")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit15 = inner(new CODEVAR());
	
	/**
	 * The same offset holds past the first sixteen outputs: Bit16 is 17, Bit24 is 25 and Bit31 is
	 * 32.
	 */
	@FieldArgNumber(argnumber = "17")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit16 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "18")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit17 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "19")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit18 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "20")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit19 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "21")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit20 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "22")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit21 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "23")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit22 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "24")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit23 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "25")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit24 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "26")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit25 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "27")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit26 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "28")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit27 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "29")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit28 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "30")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit29 = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "31")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit30 = inner(new CODEVAR());
	/**
	 * Bit31 at 32 is the last output; a further one would take "33", and because the numbers are
	 * plain strings, nothing shown here checks them for gaps, duplicates or their link to the
	 * field suffix.
	 */
	@FieldArgNumber(argnumber = "32")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit31 = inner(new CODEVAR());
	// ===================================================================================================================================================================

	public String getName() {return "DEMUX2";}
}
