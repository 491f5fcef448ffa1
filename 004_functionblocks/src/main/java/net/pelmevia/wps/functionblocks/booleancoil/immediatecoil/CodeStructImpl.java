package net.pelmevia.wps.functionblocks.booleancoil.immediatecoil;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Code structure for the immediate coil; it keeps the same layout as the first direct coil version
 * with a DWORD element index.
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
        // This string is the only thing that sets it apart from the first direct coil version's
        // structure.
        return "IMMEDIATECOIL";
    }
}
