/*
 * Declares the code-side argument layout of the CTUD counter block as annotated public fields. It
 * has one WORD field marked ARG_FB, five inputs numbered 0 to 4 (CU, CD, R, LD, PV) and three
 * outputs numbered 5 to 7 (QU, QD, CV). An unnumbered ARG_INST entry follows, and every CODEVARV2
 * field is created through inner.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctud_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings("unused")
public class CodeStructImpl extends CodeStruct {


    /**
     * FB is the one field built directly with this rather than wrapped by inner, and it carries a
     * mode but no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 CU = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 CD = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 R = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 LD = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 PV = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 QU = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 QD = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CV = inner(new CODEVARV2());

    /**
     * Instance has a mode but no argument number, so it stays outside the 0 to 7 numbering used by
     * the inputs and outputs.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /**
     * This is the same CTUD name returned by the v3 structures.
     */
    @Override
    public String getName() {
        return "CTUD";
    }

}
