/*
 * Declares SAT's argument layout as annotated public fields: an ARG_FB word, three CODEVARV2
 * inputs Value, Minimum and Maximum in slots 0 to 2, and a CODEVARV2 output in slot 3.
 */
package net.pelmevia.wps.functionblocks.math.utilsat_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB;

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Value;

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Minimum;

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 Maximum;

    /**
     * The output is numbered 3, after the three inputs.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV2 Result;

    {
        // FB receives this directly; the four slots are each stored as returned by inner, in
        // declaration order.
        this.FB = new CodeStruct.WORD(this);
        this.Value = this.inner(new CodeStruct.CODEVARV2());
        this.Minimum = this.inner(new CodeStruct.CODEVARV2());
        this.Maximum = this.inner(new CodeStruct.CODEVARV2());
        this.Result = this.inner(new CodeStruct.CODEVARV2());
    }

    @Override
    public String getName() {
        return "SAT";
    }
}
