/*
 * Declares the PTSCONTACT block's code-side arguments in the CODEVARV3 form, with no FB field; Bit
 * and Instance each carry a FieldFbArg for scope, number and type alongside the mode and number
 * annotations.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ptscontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct
{

    @FieldFbArg(m_scope = FbArg.Scope.VAR_IN, m_number = 0, m_type = FbArg.Type.VARIABLE)
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit = inner(new CODEVARV3());

    /**
     * Instance is numbered -1 in FieldFbArg and has no FieldArgNumber, while Bit is 0 in both.
     */
    @FieldFbArg(m_scope = FbArg.Scope.INSTANCE, m_number = -1, m_type = FbArg.Type.VARIABLE)
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * (non-Javadoc).
     *
     * @see net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct#getName()
     */
    @Override
    public String getName()
    {
        return "PTSCONTACT";
    }
}
