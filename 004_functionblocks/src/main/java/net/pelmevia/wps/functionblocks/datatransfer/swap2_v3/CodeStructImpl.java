/*
 * Declares the SWAP2 argument record: three CODEVARV3 members, each wrapped by the inherited inner
 * call and annotated with an argument number and mode.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap2_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "SWAP2"; }
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 Value=inner(new  CODEVARV3());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 Type=inner(new  CODEVARV3());
    /**
     * Numbered 2, after the inputs 0 and 1, and the only ARG_OUT member.
     */
    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 Result=inner(new  CODEVARV3());
}
