/*
 * Describes the MUX2 block's arguments: one DWORD marked ARG_FB, thirty-two CODEVAR inputs
 * numbered 0 to 31 and one CODEVAR output numbered 32. It follows the same pattern as the MUX
 * structure with twice the inputs, so the output number moves from 16 to 32. The DWORD is built
 * with this as owner, and each CODEVAR is created and handed to inner before being stored. getName
 * gives the block name MUX2.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * FB is annotated only with the ARG_FB mode and carries no argument number, so it sits outside
     * the 0 to 32 numbering used by the other fields.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    
    /**
     * Input argument numbers are decimal strings equal to each field name's suffix, so Bit0 is "0"
     * and Bit31 is "31". The annotation value, not the field name, carries the number, so renaming
     * a field leaves its number unchanged.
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
	 * Bit16 to Bit31 go beyond the MUX structure's inputs, where number 16 belongs to the output.
	 * Here 16 is an input, and the output moves to 32.
	 */
	@FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit16 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "17")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit17 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "18")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit18 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "19")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit19 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "20")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit20 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "21")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit21 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "22")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit22 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "23")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit23 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "24")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit24 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "25")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit25 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "26")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit26 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "27")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit27 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "28")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit28 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "29")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit29 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "30")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit30 = this.inner( new CODEVAR());

	@FieldArgNumber(argnumber = "31")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVAR Bit31 = this.inner( new CODEVAR());

	/**
	 * Word0 is the only ARG_OUT field and takes 32, one past the last input, so 33 arguments are
	 * numbered in all, 0 through 32.
	 */
	@FieldArgNumber(argnumber = "32")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Word0 = this.inner(new CODEVAR());

	@Override
    public String getName() {
        // Returns MUX2, which tells this structure apart from the sixteen-input one that returns
        // MUX.
        return "MUX2";
    }
}
