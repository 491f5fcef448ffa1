/*
 * Declares the ANDNCCONTACT block's code layout with no FB field; its single input Bit is
 * described twice, by a FieldFbArg entry (VAR_IN scope, number 0, VARIABLE type) and by the ARG_IN
 * mode and argument 0 annotations.
 */
package net.pelmevia.wps.functionblocks.internal.andnccontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct{
    @FieldFbArg(
        m_scope = FbArg.Scope.VAR_IN,
        m_number = 0,
        m_type = FbArg.Type.VARIABLE)
    @FieldArgMode(argmode="ARG_IN")
    @FieldArgNumber(argnumber="0")    
    public CODEVARV3 Bit= inner(new CODEVARV3());
    
    public String getName() {return "ANDNCCONTACT";}        
}
