/*
 * NOCONTACT argument record with no ARG_FB field. Its single input carries the argnumber and
 * argmode tags plus a FieldFbArg with scope VAR_IN, number 0 and type VARIABLE.
 */
package net.pelmevia.wps.functionblocks.booleancontact.nocontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct {

    /**
     * Both number tags are 0 here, so keep them equal when either changes.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_scope = FbArg.Scope.VAR_IN, m_number = 0, m_type = FbArg.Type.VARIABLE)
    public CODEVARV3 Bit = inner(new CODEVARV3());


    @Override
    public String getName() {
        return "NOCONTACT";
    }
}
