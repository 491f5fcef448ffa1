/*
 * Lays out the arguments of a ladder function block as annotated public fields on a CodeStruct
 * subclass, and getName supplies the block name MUX2. Thirty-two ARG_IN fields, Bit0 to Bit31,
 * carry argument numbers 0 to 31, and one ARG_OUT field, Word0, carries 32, so the layout has
 * thirty-three arguments and no field outside the numbering. Each field is a new CODEVARV3 passed
 * to the inherited inner method as it is initialised. Argument numbers are plain strings, matched
 * to the field names only by their digits.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux2_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Fields appear in argument-number order, with the inputs first and the output last. Every one is
 * declared the same way, so a new argument follows the same pattern: a FieldArgNumber, a
 * FieldArgMode and a CODEVARV3 wrapped by inner.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Numbering starts at 0 here, and Bit n always carries the string n (for example, Bit19 is
     * "19"). Dropping an input would leave a gap in the sequence unless each later string were
     * renumbered.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit0 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit2 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit3 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit4 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit5 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit6 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit7 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit8 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit9 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit10 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit11 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit12 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit13 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "14")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit14 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "15")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit15 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit16 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "17")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit17 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "18")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit18 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "19")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit19 = inner(new CODEVARV3());

    /*20*/
    @FieldArgNumber(argnumber = "20")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit20 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "21")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit21 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "22")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit22 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "23")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit23 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "24")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit24 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "25")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit25 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "26")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit26 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "27")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit27 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "28")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit28 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "29")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit29 = inner(new CODEVARV3());

    /*30*/
    @FieldArgNumber(argnumber = "30")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit30 = inner(new CODEVARV3());

    /**
     * This is the final input: thirty-two inputs counted from 0 stop at 31, which leaves 32 as the
     * next free number, and the output takes it.
     */
    @FieldArgNumber(argnumber = "31")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit31 = inner(new CODEVARV3());

    /**
     * Variável que representa a word de saída.
     */
    @FieldArgNumber(argnumber = "32")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Word0 = inner(new CODEVARV3());

    /**
     * Returns a fixed string that is identical for every instance and is not derived from the
     * class or its package.
     */
    @Override
    public String getName() {
        return "MUX2";
    }

}
