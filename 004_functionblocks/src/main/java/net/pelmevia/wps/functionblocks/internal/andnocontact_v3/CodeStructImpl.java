/*
 * Declares ANDNOCONTACT arguments with no ARG_FB field, leaving a single CODEVARV3 input.
 */
package net.pelmevia.wps.functionblocks.internal.andnocontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

/**
 * The input's number 0 and input role are stated twice: as argnumber 0 with ARG_IN, and as
 * m_number 0 with scope VAR_IN and type VARIABLE. When changing one set, keep the other in step.
 */
public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_type=FbArg.Type.VARIABLE, m_number=0, m_scope = FbArg.Scope.VAR_IN)
    public CODEVARV3 Bit = inner(new CODEVARV3());

    //Nome que será utilizado na montagem do código.
    @Override
    public String getName()
    {
        return "ANDNOCONTACT";
    }

}
