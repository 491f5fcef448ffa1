package net.pelmevia.wps.functionblocks.math.extendedround_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura da funcao ROUND
 */

public class CodeStructImpl extends CodeStruct {
    /**
     * This variant holds the ARG_FB field as a WORD where the first version uses a DWORD. Its
     * arguments use CODEVARV2.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    /**
     * Result keeps argnumber 1 and the same ARG_OUT mode as the other ROUND variants. Changing
     * either breaks that match.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "ROUND";
    }

}
