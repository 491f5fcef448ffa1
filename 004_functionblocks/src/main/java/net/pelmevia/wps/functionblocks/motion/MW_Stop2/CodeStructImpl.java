/*
 * Declares the code-side inputs of the MW_Stop2 block: a deceleration value numbered 0 and a
 * one-byte Control enumeration numbered 1. Only Control also carries a FieldFbArg annotation,
 * whose number matches its argument number, and three unnumbered bytes follow it.
 */
package net.pelmevia.wps.functionblocks.motion.MW_Stop2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldFbArg;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "MW_Stop2";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Deceleration = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    @FieldFbArg(m_number = 1, m_type = FbArg.Type.ENUM, m_scope = FbArg.Scope.VAR_IN)
    public BYTE Control = new BYTE(this);
    public BYTE _nu  = new BYTE(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
}
