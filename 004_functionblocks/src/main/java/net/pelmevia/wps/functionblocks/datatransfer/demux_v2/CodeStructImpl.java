/*
 * Describes the argument layout of a block named DEMUX that takes one word input and exposes
 * sixteen bit outputs. Each public field is one slot. Its annotations give the slot's mode and,
 * for argument slots, its position: Word0 is argument 0 and output BitN is argument N+1, so
 * arguments run from 0 to 16. The FB field has the ARG_FB mode and no argument number. getName
 * supplies the block name that goes with this layout.
 */
package net.pelmevia.wps.functionblocks.datatransfer.demux_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
	/**
	 * The only field here without an argument number. It is built with this struct passed in,
	 * while the argument slots are created through inner.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Word0 = inner(new CODEVARV2());

	/**
	 * Outputs start at argument 1 because argument 0 is the input word. Each output's number is
	 * its bit index plus one, so Bit15 ends the range at 16.
	 */
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit0 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit1 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit2 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit3 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit4 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit5 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit6 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit7 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit8 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit9 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit10 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit11 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "13")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit12 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "14")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit13 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "15")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit14 = inner(new CODEVARV2());

	@FieldArgNumber(argnumber = "16")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Bit15 = inner(new CODEVARV2());

	public String getName()
	{
		return "DEMUX";
	}
}
