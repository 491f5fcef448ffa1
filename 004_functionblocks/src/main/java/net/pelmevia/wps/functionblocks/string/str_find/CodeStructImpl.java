package net.pelmevia.wps.functionblocks.string.str_find;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_FIND: the two strings tSTR1 and tSTR2 are inputs 0 and 1, and tSTART is input 2.
 * The result tPOS is the only output, at 3. Unlike STR_FIND_LAST, this block takes a starting
 * position.
 */
public class CodeStructImpl extends CodeStruct
{
    /**
     * Variável que identifica o bloco de função.
     */

    @FieldArgMode( argmode = "ARG_FB" ) //Identifica um FUNCTION BLOCK
    public DWORD FB = new DWORD( this );


    /**
     * Primeiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "0" ) //Definido como primeiro parâmetro : 0
    @FieldArgMode( argmode = "ARG_IN" )
    public CODEVAR tSTR1 = inner( new CODEVAR() ); //Tipo de variável do primeiro parâmetro


    /**
     * Segundo parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "1" ) //Segundo parâmetro: 1
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tSTR2 = inner( new CODEVAR() ); //Tipo de variável do segundo parâmetro


    /**
     * Terceiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "2" ) //Terceiro parâmetro: 2
    @FieldArgMode( argmode = "ARG_IN" ) //Definido como ARG_IN
    public CODEVAR tSTART = inner( new CODEVAR() ); //Tipo de variável do terceiro parâmetro


    /**
     * Quarto parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "3" ) //Quarto parâmetro: 3
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tPOS = inner( new CODEVAR() ); //Tipo de variável do quarto parâmetro

    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // This identifier is distinct from STR_FIND_LAST, and the two blocks also differ in
        // argument count, four here against three there.
        return "STR_FIND";
    }
}
