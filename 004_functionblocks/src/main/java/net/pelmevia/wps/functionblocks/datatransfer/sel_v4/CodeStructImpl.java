/*
 * Declares the SEL block's arguments as four CODEVARV3 fields and no ARG_FB field, so the
 * annotated slots are only the numbered ones: inputs 0 to 2 and output 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.sel_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Selector = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value0 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    public CodeStructImpl() {
        
    }

    /**
     * Returns the same fixed label on every call, and no field state affects it.
     */
    @Override
    public String getName() {
        return "SEL";
    }
}
