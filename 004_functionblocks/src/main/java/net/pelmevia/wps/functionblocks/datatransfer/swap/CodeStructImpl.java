/*
 * Declares the SWAP block as one ARG_IN slot, Value numbered 0, and one ARG_OUT slot, Result
 * numbered 1, alongside an ARG_FB field of type DWORD.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Built with this and given no argument number, so it sits outside the 0 and 1 slots.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "SWAP";
    }
    
    
}
