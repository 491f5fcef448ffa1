/*
 * Describes the call arguments of the element named "CTUD": five inputs numbered 0 to 4 (CU, CD,
 * R, LD, PV), three outputs numbered 5 to 7 (QU, QD, CV), a DWORD tagged ARG_FB and an unnumbered
 * instance slot. The constructor builds FB directly with this struct as its owner and wraps each
 * CODEVAR in inner, in declaration order.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctud;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB;
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR CU;
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR CD;
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR R;
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR LD;
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR PV;
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR QU;
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR QD;
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CV;
    /**
     * Instance, like FB, has only a mode. The numbered arguments run without gaps from 0 to 7,
     * inputs before outputs.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance;

    public CodeStructImpl() {
        FB = new DWORD(this);
        CU = inner(new CODEVAR());
        CD = inner(new CODEVAR());
        R = inner(new CODEVAR());
        LD = inner(new CODEVAR());
        PV = inner(new CODEVAR());
        QU = inner(new CODEVAR());
        QD = inner(new CODEVAR());
        CV = inner(new CODEVAR());
        Instance = inner(new CODEVAR());
    }

    @Override
    public String getName() {
        return "CTUD";
    }
}
