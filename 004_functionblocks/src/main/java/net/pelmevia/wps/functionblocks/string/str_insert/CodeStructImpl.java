package net.pelmevia.wps.functionblocks.string.str_insert;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_INSERT: tSTR1, tSTR2 and tPOS are inputs 0 to 2, and the output tDST is 3. The
 * numbers must stay contiguous from 0 whenever parameters are added or removed.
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
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tDST = inner( new CODEVAR() ); //Tipo de variável do quarto parâmetro



    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // This is the word the block is known by, so renaming it breaks the link to this layout.
        return "STR_INSERT";
    }
}
