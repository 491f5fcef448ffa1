/*
 * Declares the operand layout of the ADD block as annotated fields. There is one function-block
 * slot, inputs numbered 0 and 1, and output 2. getName supplies the fixed label "ADD".
 */
package net.pelmevia.wps.functionblocks.math.basicadd;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * The FB slot has a mode but no argument number. Its DWORD constructor receives this struct
     * itself.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Field initializers run top to bottom, so the inner(...) calls happen in declaration order
     * after FB is created.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR Value1 = this.inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR Value2 = this.inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR Result = this.inner(new CODEVAR());

    public String getName() {
        return "ADD";
    }
}
