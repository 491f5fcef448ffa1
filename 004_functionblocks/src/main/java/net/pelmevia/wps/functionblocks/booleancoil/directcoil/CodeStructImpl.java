package net.pelmevia.wps.functionblocks.booleancoil.directcoil;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code structure for the direct coil; the FB field holds the element index inside the instance
 * block, and Bit is the single output argument shown in the ladder.
 */
public class CodeStructImpl extends CodeStruct
{
    //0 - indice do elemento no bloco da instancia
    @FieldArgMode(argmode = "ARG_FB") public DWORD FB = new DWORD(this);


    /* Variaveis de entrada/saida que serao apresentadas no diagrama ladder */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Bit = inner(new CODEVAR());

    @Override
    public java.lang.String getName()
    {
        // Every version of the direct coil returns this same name, so versions differ only in
        // their field layout.
        return "DIRECTCOIL";
    }
}
