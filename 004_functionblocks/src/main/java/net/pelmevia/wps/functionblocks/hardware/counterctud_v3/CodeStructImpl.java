/*
 * Declares the code-side argument layout of the CTUD counter block using CODEVARV3 fields, each
 * created through inner. Inputs CU, CD, R, LD and PV are numbered 0 to 4, outputs QU, QD and CV
 * are numbered 5 to 7, and Instance is marked ARG_INST. Unlike the v2 layout, it declares no
 * ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctud_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings("unused")
public class CodeStructImpl extends CodeStruct {

    /**
     * The argument numbers 0 to 7 match those in this package's IecStructImpl, where CU is 0 and
     * CV is 7.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 CU = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 CD = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 R = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 LD = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 PV = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 QU = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 QD = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CV = inner(new CODEVARV3());

    /**
     * Instance carries only a mode annotation, so it has no place among the numbered arguments.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * This name matches the IecStructImpl in this package.
     */
    @Override
    public String getName() {
        return "CTUD";
    }

}
