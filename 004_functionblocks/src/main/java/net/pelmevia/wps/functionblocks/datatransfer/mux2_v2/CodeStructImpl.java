/*
 * Lays out the arguments of a ladder function block as annotated public fields on a CodeStruct
 * subclass, and getName supplies the block name MUX2. Thirty-two ARG_IN fields, Bit0 to Bit31,
 * carry argument numbers 0 to 31, and a single ARG_OUT field, Word0, carries 32. Every numbered
 * field is a new CODEVARV2 passed to the inherited inner method as it is initialised. One more
 * field, in ARG_FB mode, sits outside the numbering. Each argument number is a plain string in its
 * annotation, and nothing ties it to the field name except the matching digits.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux2_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Fields are declared in argument-number order, with the inputs first and the output last. Each is
 * initialised inline, so every instance creates fresh CODEVARV2 objects for its arguments.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * This is the only field without a FieldArgNumber, so it takes no slot in the 0 to 32
     * sequence. It is built directly as a WORD that receives this, instead of going through inner
     * like the CODEVARV2 fields.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    /**
     * Input numbering starts here at 0, and Bit n always carries the string n (for example, Bit7
     * is "7"). Removing Bit5 would leave a gap at 5 unless every later string were renumbered.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit0 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit2 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit3 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit4 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit5 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit6 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit7 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit8 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit9 = inner(new CODEVARV2());

    /*10*/
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit10 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit11 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit12 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit13 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "14")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit14 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "15")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit15 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit16 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "17")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit17 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "18")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit18 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "19")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit19 = inner(new CODEVARV2());

    /*20*/
    @FieldArgNumber(argnumber = "20")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit20 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "21")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit21 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "22")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit22 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "23")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit23 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "24")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit24 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "25")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit25 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "26")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit26 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "27")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit27 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "28")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit28 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "29")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit29 = inner(new CODEVARV2());

    /*30*/
    @FieldArgNumber(argnumber = "30")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit30 = inner(new CODEVARV2());

    /**
     * This is the last input: thirty-two inputs counted from 0 end at 31, which leaves 32 as the
     * next free number for the output below.
     */
    @FieldArgNumber(argnumber = "31")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit31 = inner(new CODEVARV2());

    /**
     * Variável que representa a word de saída.
     */
    @FieldArgNumber(argnumber = "32")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Word0 = inner(new CODEVARV2());

    /**
     * Returns a constant string that is the same for every instance and is not derived from the
     * class or its package.
     */
    @Override
    public String getName() {
        return "MUX2";
    }

}
