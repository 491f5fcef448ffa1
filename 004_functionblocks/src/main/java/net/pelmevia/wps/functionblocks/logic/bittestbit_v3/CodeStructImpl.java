/*
 * Declares the TESTBIT block's two numbered arguments as CODEVARV3 fields. Unlike the earlier
 * TESTBIT classes, it has no field marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.logic.bittestbit_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Both arguments are ARG_IN, numbered 0 then 1, and no field is marked ARG_OUT.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Data = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Position = inner(new CODEVARV3());

    @Override
    public String getName() {
        // The name is fixed, so every instance reports TESTBIT.
        return "TESTBIT";
    }
}
