/*
 * Describes ACOS's arguments as annotated CodeStruct fields: input Value numbered 0 and output
 * Angle numbered 1, both CODEVARV2, plus an ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryacos_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura do ACOS
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * This is a WORD, where the trigonometryacos struct uses a DWORD, and it takes no argnumber.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Angle = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "ACOS";
    }
}
