package net.pelmevia.wps.functionblocks.string.str_replace;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_REPLACE, the widest string block. The inputs are tSTR1, tSTR2, tPOS and tLEN at 0
 * to 3, and the output tDST is 4. Because every input precedes the output, a new input would push
 * tDST to 5.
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
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tPOS = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Quarto parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "3" ) //Quarto parâmetro: 3
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tLEN = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Quinto parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "4" ) //Quinto parâmetro: 4
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tDST = inner( new CODEVAR() ); //Tipo de variável do parâmetro



    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // The identifier must match the block's name exactly and stay unique.
        return "STR_REPLACE";
    }
}
