package net.pelmevia.wps.functionblocks.string.str_delete;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_DELETE: three inputs, tSTR, tPOS and tLEN, at numbers 0 to 2, and the output tDST
 * last at 3. Moving tDST ahead of an input would change the numbering that callers rely on.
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
    public CODEVAR tSTR = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Segundo parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "1" ) //Segundo parâmetro: 1
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tPOS = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Terceiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "2" ) //Terceiro parâmetro: 2
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tLEN = inner( new CODEVAR() ); //Tipo de variável do parâmetro

    /**
     * Quarto parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "3" ) //Quarto parâmetro: 3
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tDST = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // The returned word is the block's identifier. It has to stay unique among the string
        // blocks and must not change, or references made by name will no longer match.
        return "STR_DELETE";
    }
}
