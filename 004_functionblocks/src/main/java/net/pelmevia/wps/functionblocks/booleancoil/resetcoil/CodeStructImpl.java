package net.pelmevia.wps.functionblocks.booleancoil.resetcoil;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code structure for the reset coil, with a DWORD element index and a single output argument
 * numbered zero.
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
        // This name is the only difference between this class and the other first version coil
        // structures.
        return "RESETCOIL";
    }
}
