/*
 * Declares the ORNCCONTACT block with a single field, Bit, and no FB field; Bit is input argument
 * 0.
 */
package net.pelmevia.wps.functionblocks.internal.ornccontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_scope = FbArg.Scope.VAR_IN, m_number = 0, m_type = FbArg.Type.VARIABLE)
    public CODEVARV3 Bit = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "ORNCCONTACT";
    }

}
