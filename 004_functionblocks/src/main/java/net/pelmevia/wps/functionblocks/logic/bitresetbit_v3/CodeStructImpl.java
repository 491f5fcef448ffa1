/*
 * Declares the RESETBIT block with no FB field and two CODEVARV3 arguments, Data numbered 0 and
 * Position numbered 1.
 */
package net.pelmevia.wps.functionblocks.logic.bitresetbit_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV3 Data = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Position = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "RESETBIT";
    }

}
