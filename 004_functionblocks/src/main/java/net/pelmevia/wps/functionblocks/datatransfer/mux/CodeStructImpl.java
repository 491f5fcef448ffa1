/*
 * Describes the MUX block's arguments: one DWORD in ARG_FB mode, sixteen CODEVAR inputs numbered 0
 * to 15, and one CODEVAR output numbered 16. The DWORD is built with this as its owner, while each
 * CODEVAR is created, passed through inner, and the result stored in the field. getName supplies
 * the block name.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * FB has a mode but no argument number, and it is the only ARG_FB field, so it sits outside
     * the 0 to 16 numbering.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    
    /**
     * Each BitN input uses N as its argument number, written as a decimal string, so the inputs
     * take 0 through 15 in field order.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit0 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit1 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit2 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit3 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit4 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit5 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit6 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit7 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit8 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit9 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit10 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit11 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit12 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit13 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "14")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit14 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "15")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit15 = this.inner( new CODEVAR());

	/**
	 * The output takes 16, the first number after the last input. Adding or removing inputs means
	 * renumbering it so that it does not clash with an input's number.
	 */
	@FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Word0 = this.inner(new CODEVAR());

	@Override
    public String getName() {
        // MUX is the name returned here, while the thirty-two-input variant returns MUX2.
        return "MUX";
    }
}
