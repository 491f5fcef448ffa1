package net.pelmevia.wps.functionblocks.booleancoil.resetcoil_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Second version of the reset coil structure, holding the element index in a WORD instead of a
 * DWORD.
 */
public class CodeStructImpl extends CodeStruct
{
    //0 - indice do elemento no bloco da instancia
    @FieldArgMode(argmode = "ARG_FB") public WORD FB = new WORD(this);


    /* Variaveis de entrada/saida que serao apresentadas no diagrama ladder */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Bit = inner(new CODEVARV2());

    @Override
    public java.lang.String getName()
    {
        // Kept equal to the first version, so only the field types tell the two reset coil
        // versions apart.
        return "RESETCOIL";
    }
}
