/*
 * Declares the arguments of a block named CALL. pouCallIndex is a WORD numbered 0 in ARG_LOCAL
 * mode, two unannotated BYTE fields follow it, and Instance is a CODEVARV3 in ARG_INST mode built
 * through inner().
 */
package net.pelmevia.wps.functionblocks.module.call_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgNumber  (argnumber = "0")
    @FieldArgMode    (argmode   = "ARG_LOCAL")
    public WORD pouCallIndex = new WORD(this);
    
    public BYTE _nu = new BYTE(this);
    
    public BYTE _nu2 = new BYTE(this);

    @FieldArgMode  (argmode   = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "CALL";
    }
}
