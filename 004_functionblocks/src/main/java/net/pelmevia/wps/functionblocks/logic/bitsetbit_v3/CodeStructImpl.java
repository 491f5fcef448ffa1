/*
 * Declares the SETBIT block's two numbered arguments as annotated CodeStruct fields of type
 * CODEVARV3; unlike the WORD-based SETBIT class, it has no field marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.logic.bitsetbit_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Data stays ARG_IN_OUT at number 0, matching the other SETBIT layout.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV3 Data = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Position = inner(new CODEVARV3());

    @Override
    public String getName() {
        // Returns the same fixed name as the other SETBIT class.
        return "SETBIT";
    }
}
