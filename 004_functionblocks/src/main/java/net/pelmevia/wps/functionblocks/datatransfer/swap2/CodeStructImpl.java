/*
 * Declares the SWAP2 block through annotated CODEVAR fields: Value and Type are ARG_IN slots 0 and
 * 1, and Result is ARG_OUT slot 2.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * The ARG_FB field has no number, so the numbered slots run 0 to 2 without a gap.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Type = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "SWAP2";
    }
    
    
}
