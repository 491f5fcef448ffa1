/*
 * TOGGLECOIL argument record with no ARG_FB field, leaving only the output and instance variables.
 * Each CODEVARV3 carries the argnumber and argmode tags plus a FieldFbArg that states its scope,
 * number and type.
 */
package net.pelmevia.wps.functionblocks.booleancoil.togglecoil_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct {

    /**
     * FieldFbArg number 0 repeats the argnumber tag, so change the two together.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldFbArg(m_scope = FbArg.Scope.VAR_OUT, m_number = 0, m_type = FbArg.Type.VARIABLE)
    public CODEVARV3 Bit = inner(new CODEVARV3());


    /**
     * The instance has m_number -1 and no argnumber tag, while the output uses 0 in both.
     */
    @FieldArgMode(argmode = "ARG_INST")
    @FieldFbArg(m_scope = FbArg.Scope.INSTANCE, m_number = -1, m_type = FbArg.Type.VARIABLE)
    public CODEVARV3 Instance = inner(new CODEVARV3());



    @Override
    public String getName() {
        return "TOGGLECOIL";
    }
}
