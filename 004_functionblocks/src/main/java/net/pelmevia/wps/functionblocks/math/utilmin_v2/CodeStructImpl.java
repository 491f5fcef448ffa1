/*
 * Declares MIN's argument layout as annotated public fields: an ARG_FB word, two CODEVARV2 inputs
 * in slots 0 and 1, and a CODEVARV2 output in slot 2.
 */
package net.pelmevia.wps.functionblocks.math.utilmin_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB;
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Value1;
    
     @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Value2;
    
    /**
     * Slot numbers are given as strings; the output takes 2, after both inputs.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV2 Result;
    
    {
        // FB receives this directly, while each slot is stored as returned by inner.
        this.FB = new CodeStruct.WORD(this);
        this.Value1 = this.inner(new CodeStruct.CODEVARV2());
        this.Value2 = this.inner(new CodeStruct.CODEVARV2());
        this.Result = this.inner(new CodeStruct.CODEVARV2());
    }
    
    @Override
    public String getName() {
        return "MIN";
    }
}
