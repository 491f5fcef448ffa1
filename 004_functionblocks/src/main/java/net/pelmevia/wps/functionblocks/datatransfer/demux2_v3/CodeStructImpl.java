/*
 * Declares the argument layout of a function block whose getName reports "DEMUX2": one input
 * tagged "ARG_IN" with argument number 0, and thirty-two outputs tagged "ARG_OUT" numbered 1
 * through 32. Each of the thirty-three fields is a CODEVARV3 created through the inherited inner
 * helper. Each field carries both a mode and a number, so none sits outside that numbering. The
 * class holds only these declarations and the name, with no logic reading or writing them.
 */
package net.pelmevia.wps.functionblocks.datatransfer.demux2_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Subclassing CodeStruct provides inner, which wraps every field initializer here. The subclass
 * contributes nothing beyond annotated fields and getName.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Word0 is the lone input and takes argument 0, leaving 1 onward for the outputs.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVARV3 Word0 = inner(new CODEVARV3());

    /**
     * Output numbers run one above the field suffix, so Bit0 is argument 1 and, for example, Bit9
     * is argument 10.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVARV3 Bit0 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVARV3 Bit1 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVARV3 Bit2 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVARV3 Bit3 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVARV3 Bit4 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVARV3 Bit5 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVARV3 Bit6 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVARV3 Bit7 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVARV3 Bit8 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVARV3 Bit9 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "11")
    public CODEVARV3 Bit10 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "12")
    public CODEVARV3 Bit11 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "13")
    public CODEVARV3 Bit12 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "14")
    public CODEVARV3 Bit13 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "15")
    public CODEVARV3 Bit14 = inner(new CODEVARV3());

    /**
     * Bit15, at argument 16, ends the first sixteen outputs. Bit16 begins the next sixteen at
     * argument 17.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "16")
    public CODEVARV3 Bit15 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "17")
    public CODEVARV3 Bit16 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "18")
    public CODEVARV3 Bit17 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "19")
    public CODEVARV3 Bit18 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "20")
    public CODEVARV3 Bit19 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "21")
    public CODEVARV3 Bit20 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "22")
    public CODEVARV3 Bit21 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "23")
    public CODEVARV3 Bit22 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "24")
    public CODEVARV3 Bit23 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "25")
    public CODEVARV3 Bit24 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "26")
    public CODEVARV3 Bit25 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "27")
    public CODEVARV3 Bit26 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "28")
    public CODEVARV3 Bit27 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "29")
    public CODEVARV3 Bit28 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "30")
    public CODEVARV3 Bit29 = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "31")
    public CODEVARV3 Bit30 = inner(new CODEVARV3());

    /**
     * Bit31 takes argument 32, the largest number here, so the outputs cover 1 through 32 with
     * each number used once.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "32")
    public CODEVARV3 Bit31 = inner(new CODEVARV3());

    /**
     * Returns the constant "DEMUX2" whatever the fields hold.
     */
    @Override
    public String getName() { return "DEMUX2"; }

}
