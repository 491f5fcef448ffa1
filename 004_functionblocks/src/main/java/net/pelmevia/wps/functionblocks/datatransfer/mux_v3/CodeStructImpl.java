/*
 * Declares the argument layout of the function block named MUX as annotated public CODEVARV3
 * fields on a CodeStruct subclass, each passed through the inherited inner call as the object is
 * constructed. No ARG_FB field is declared, so the seventeen numbered variables make up the whole
 * argument list: sixteen ARG_IN inputs numbered 0 to 15 and one ARG_OUT output numbered 16.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Input numbers match the digit in each field name and rise in declaration order, so Bit5 is
     * argument 5 and is the sixth field declared.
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

    /**
     * Word0 is the only ARG_OUT field, and its number 16 directly follows Bit15's 15. This keeps
     * the numbers from 0 to 16 free of gaps.
     */
    @FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Word0 = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MUX";
    }
}
