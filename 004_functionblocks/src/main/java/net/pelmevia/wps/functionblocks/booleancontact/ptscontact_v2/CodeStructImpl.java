/*
 * Declares the code-side arguments of the PTSCONTACT block in the CODEVARV2 form: a WORD
 * function-block field, input Bit numbered 0 and an Instance field; it differs from the NTSCONTACT
 * v2 struct only in the name returned.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ptscontact_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /* (non-Javadoc)
     * @see net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct#getName()
     */
    @Override
    public String getName()
    {
        return "PTSCONTACT";
    }
}
