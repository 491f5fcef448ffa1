/*
 * Describes the ANDNOCONTACT block's arguments as annotated public fields: a WORD tagged ARG_FB
 * and a CODEVAR input that carries argument number 0.
 */
package net.pelmevia.wps.functionblocks.internal.andnocontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    /**
     * Only this field has an argument number; FB has a mode alone.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Bit = inner(new CODEVAR());

    //Nome que será utilizado na montagem do código.
    @Override
    public String getName()
    {
        return "ANDNOCONTACT";
    }

}
