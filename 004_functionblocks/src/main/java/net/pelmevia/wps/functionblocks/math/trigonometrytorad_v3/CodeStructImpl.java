/*
 * Declares TORAD's argument layout as annotated public fields: an ARG_FB word, a CODEVARV3 input
 * in slot 0 and a CODEVARV3 output in slot 1.
 */
package net.pelmevia.wps.functionblocks.math.trigonometrytorad_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB;

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 Value;

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV3 Result;

    {
        // Runs on each construction; FB receives this directly, while both slots are stored as
        // returned by inner.
        this.FB = new CodeStruct.WORD(this);
        this.Value = this.inner(new CodeStruct.CODEVARV3());
        this.Result = this.inner(new CodeStruct.CODEVARV3());
    }

    @Override
    public String getName() {
        return "TORAD";
    }
}
