/*
 * Declares the SETBIT block's arguments as annotated CodeStruct fields. Each numbered field has
 * its argument position set by FieldArgNumber and its direction set by FieldArgMode.
 */
package net.pelmevia.wps.functionblocks.logic.bitsetbit_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * Data is argument 0 and the only field here marked ARG_IN_OUT, so it is the one argument both
     * read and written.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV2 Data = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Position = inner(new CODEVARV2());

    @Override
    public String getName() {
        // The name is fixed, so every instance reports SETBIT.
        return "SETBIT";
    }
}
