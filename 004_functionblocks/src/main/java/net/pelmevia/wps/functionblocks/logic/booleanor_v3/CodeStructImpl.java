/*
 * Declares the OR block's operand layout as three annotated CODEVARV3 fields, with inputs at
 * positions 0 and 1 and the output at 2, and no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.logic.booleanor_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0") @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1") @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "2") @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    /**
     * The returned name is a fixed string and does not depend on any field value.
     */
    public String getName() {
        return "OR";
    }
}
