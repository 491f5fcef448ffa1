/*
 * Declares a SWAP argument record of two CODEVARV3 members, each wrapped by the inherited inner
 * call: Value as input argument 0 and Result as output argument 1.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "SWAP"; }
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 Value=inner(new  CODEVARV3());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 Result=inner(new  CODEVARV3());
}
