/*
 * Declares the argument layout of a function block named DEMUX as annotated public fields on a
 * CodeStruct subclass. The layout is one ARG_FB field, one ARG_IN field numbered 0 and sixteen
 * ARG_OUT fields numbered 1 to 16. Each argument's position comes only from its FieldArgNumber
 * string and its role only from its FieldArgMode string, so the order of fields in the source does
 * not set position. getName supplies the label "DEMUX".
 */
package net.pelmevia.wps.functionblocks.datatransfer.demux;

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
	 * Word0 is the only ARG_IN field and takes number 0, which pushes every output one slot up.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Word0 = inner(new CODEVAR());
	
	/**
	 * Each output's number is its field suffix plus one: Bit0 is 1, Bit7 is 8 and Bit15 is 16.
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
	/**
	 * Bit15 at 16 ends the sequence, so a further output would take "17"; the numbers are plain
	 * strings and nothing shown here checks them for gaps or duplicates.
	 */
	@FieldArgNumber(argnumber = "16")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Bit15 = inner(new CODEVAR());
	// ===================================================================================================================================================================

	public String getName() {return "DEMUX";}
}
