/*
 * Describes the RESETCOIL ladder block as a code struct with one output argument, Bit, a CODEVARV3
 * built through inner() and annotated both as argument 0 in ARG_OUT mode and as a VAR_OUT variable
 * argument numbered 0.
 */
package net.pelmevia.wps.functionblocks.booleancoil.resetcoil_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct
{
    /* Variaveis de entrada/saida que serao apresentadas no diagrama ladder */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldFbArg
    (
        m_scope  = FbArg.Scope.VAR_OUT,
        m_number = 0,
        m_type   = FbArg.Type.VARIABLE
    )
    public CODEVARV3 Bit = inner(new CODEVARV3());

    @Override
    public java.lang.String getName()
    {
        // Constant for every instance; among the coil structs with a CODEVARV3 Bit, only this name
        // and the package differ.
        return "RESETCOIL";
    }
}
