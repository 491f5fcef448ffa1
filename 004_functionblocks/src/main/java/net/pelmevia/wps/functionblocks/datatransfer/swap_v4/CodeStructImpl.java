/*
 * Declares a SWAP argument record: an FB word in ARG_FB mode, then Value as input argument 0 and
 * Result as output argument 1, both CODEVARV2 members wrapped by inner.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "SWAP"; }
    /**
     * No argument number is given for this member, only its mode.
     */
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB=new  WORD(this);
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 Value=inner(new  CODEVARV2());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 Result=inner(new  CODEVARV2());
}
