/*
 * Declares SAT's argument layout as annotated public fields: an ARG_FB DWORD, three CODEVAR inputs
 * Value, Minimum and Maximum in slots 0 to 2, and a CODEVAR output in slot 3.
 */
package net.pelmevia.wps.functionblocks.math.utilsat;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB;
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Value;
    
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Minimum;
    
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR Maximum;
    
    /**
     * The output is numbered 3, after the three inputs.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR Result;

    {
        // FB receives this directly; the four slots are each stored as returned by inner, in
        // declaration order.
        this.FB = new CodeStruct.DWORD(this);
        this.Value = this.inner(new CodeStruct.CODEVAR());
        this.Minimum = this.inner(new CodeStruct.CODEVAR());
        this.Maximum = this.inner(new CodeStruct.CODEVAR());
        this.Result = this.inner(new CodeStruct.CODEVAR());
    }
    
    @Override
    public String getName() {
        return "SAT";
    }
}
