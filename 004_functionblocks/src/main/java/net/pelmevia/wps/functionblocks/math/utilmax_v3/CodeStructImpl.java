/*
 * Declares MAX's argument layout as annotated public fields: two CODEVARV3 inputs in slots 0 and 1
 * and a CODEVARV3 output in slot 2, with no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.math.utilmax_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 Value1;

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 Value2;

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV3 Result;

    {
        // Each slot is stored as returned by inner, so all three fields are set on every
        // construction.
        this.Value1 = this.inner(new CodeStruct.CODEVARV3());
        this.Value2 = this.inner(new CodeStruct.CODEVARV3());
        this.Result = this.inner(new CodeStruct.CODEVARV3());
    }

    @Override
    public String getName() {
        return "MAX";
    }
}
