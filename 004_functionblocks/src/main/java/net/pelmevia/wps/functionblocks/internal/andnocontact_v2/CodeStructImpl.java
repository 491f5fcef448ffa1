/*
 * Same ANDNOCONTACT layout as the andnocontact package, except that the input numbered 0 is a
 * CODEVARV2 instead of a CODEVAR.
 */
package net.pelmevia.wps.functionblocks.internal.andnocontact_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    /**
     * The input is wrapped with inner(), while FB gets this passed to its constructor.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit = inner(new CODEVARV2());

    //Nome que será utilizado na montagem do código.
    @Override
    public String getName()
    {
        return "ANDNOCONTACT";
    }

}
