package net.pelmevia.wps.functionblocks.string.string_to_dword;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for the conversion to DWORD: input tSTR1 at 0 and output tOUT at 1. The fields are
 * identical to the STR_TO_REAL layout, so only the name returned below tells the two apart.
 */
public class CodeStructImpl extends CodeStruct
{
    /**
     * Variável que identifica o bloco de função.
     */

    @FieldArgMode( argmode = "ARG_FB" ) //Identifica um BLOCO de FUNÇÃO
    public DWORD FB = new DWORD( this );


    /**
     * Primeiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "0" ) //Primeiro parâmetro : 0
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tSTR1 = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Segundo parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "1" ) //Segundo parâmetro: 1
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tOUT = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // This returns STR_TO_DW, not a name matching the package. That word alone is what
        // separates this block from the real-number conversion.
        return "STR_TO_DW";
    }
}
