package net.pelmevia.wps.functionblocks.string.str_find_last;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_FIND_LAST: inputs tSTR1 and tSTR2 at 0 and 1, and the output tPOS at 2. There is
 * no starting-position argument, so the output sits one number earlier than in STR_FIND.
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
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tSTR2 = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Terceiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "2" ) //Terceiro parâmetro: 2
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tPOS = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // The identifier must stay exactly this word, because the layout above is bound to it.
        return "STR_FIND_LAST";
    }
}
