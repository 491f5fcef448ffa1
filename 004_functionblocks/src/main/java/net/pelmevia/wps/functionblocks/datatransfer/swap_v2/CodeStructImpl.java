/*
 * Declares a SWAP argument record with one CODEVARV2 input and one CODEVARV2 output, both wrapped
 * by inner, plus an FB word constructed with this record as owner.
 */
package net.pelmevia.wps.functionblocks.datatransfer.swap_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "SWAP"; }
    /**
     * Carries ARG_FB mode but no argument number, so it sits outside the numbered inputs and
     * outputs.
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
