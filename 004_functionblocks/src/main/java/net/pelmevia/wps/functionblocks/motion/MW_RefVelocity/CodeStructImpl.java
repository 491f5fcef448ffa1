/*
 * Describes the code-side inputs of the velocity reference block, which returns the name REF
 * rather than its package name. Three inputs are numbered 0 to 2, and each FieldFbArg number
 * repeats its FieldArgNumber. Velocity is a variable, while VelocityUnit and RunAutomatic are
 * enumerations held in single bytes.
 */
package net.pelmevia.wps.functionblocks.motion.MW_RefVelocity;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "REF";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_number = 0, m_type = FbArg.Type.VARIABLE, m_scope = FbArg.Scope.VAR_IN)
    public CODEVARV3 Velocity = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_number = 1, m_type = FbArg.Type.ENUM, m_scope = FbArg.Scope.VAR_IN)
    public BYTE VelocityUnit = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_number = 2, m_type = FbArg.Type.ENUM, m_scope = FbArg.Scope.VAR_IN)
    public BYTE RunAutomatic = new BYTE(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
}
