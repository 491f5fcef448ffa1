/*
 * Declares the TESTBIT block's arguments as annotated CodeStruct fields. It has the same numbering
 * and modes as the CODEVAR-based TESTBIT class, but uses WORD and CODEVARV2 types.
 */
package net.pelmevia.wps.functionblocks.logic.bittestbit_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * Unlike SETBIT's Data, which is ARG_IN_OUT, this Data is ARG_IN only.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Data = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Position = inner(new CODEVARV2());

    @Override
    public String getName() {
        // Returns the same fixed name as the other TESTBIT classes.
        return "TESTBIT";
    }
}
