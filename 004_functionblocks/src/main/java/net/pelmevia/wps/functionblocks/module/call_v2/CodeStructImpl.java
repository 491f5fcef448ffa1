/*
 * Declares the arguments of a block named CALL with WORD fields. FB is in ARG_FB mode with no
 * number, pouCallIndex is argument 0 in ARG_LOCAL mode, and Instance is an ARG_INST CODEVARV2 made
 * through inner().
 */
package net.pelmevia.wps.functionblocks.module.call_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    
	@FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber  (argnumber = "0")
    @FieldArgMode    (argmode   = "ARG_LOCAL")
    public WORD pouCallIndex = new WORD(this);
    

    @FieldArgMode  (argmode   = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "CALL";
    }
}
