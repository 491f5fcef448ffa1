/*
 * Describes ACOS's arguments as annotated CodeStruct fields: input Value numbered 0 and output
 * Angle numbered 1, both CODEVAR, plus an ARG_FB DWORD.
 */
package net.pelmevia.wps.functionblocks.math.trigonometryacos;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura do ACOS
 */
public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * The output is named Angle rather than Result, but it keeps argnumber 1 and ARG_OUT like the
     * other single-input structs.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Angle = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ACOS";
    }
}
