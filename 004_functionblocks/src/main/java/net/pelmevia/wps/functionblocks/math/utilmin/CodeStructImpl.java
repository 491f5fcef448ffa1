/*
 * Declares MIN's argument layout as annotated public fields: an ARG_FB DWORD, two CODEVAR inputs
 * in slots 0 and 1, and a CODEVAR output in slot 2.
 */
package net.pelmevia.wps.functionblocks.math.utilmin;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB;
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Value1;
    
     @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Value2;
    
    /**
     * Slot numbers are given as strings; the output takes 2, after both inputs.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR Result;
    
    {
        // FB receives this directly, while each slot is stored as returned by inner.
        this.FB = new CodeStruct.DWORD(this);
        this.Value1 = this.inner(new CodeStruct.CODEVAR());
        this.Value2 = this.inner(new CodeStruct.CODEVAR());
        this.Result = this.inner(new CodeStruct.CODEVAR());
    }
    
    @Override
    public String getName() {
        return "MIN";
    }
}
