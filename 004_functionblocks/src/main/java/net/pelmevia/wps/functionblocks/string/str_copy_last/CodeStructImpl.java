package net.pelmevia.wps.functionblocks.string.str_copy_last;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Describes the STR_COPY_LAST block as a field layout, not as behaviour. FB carries no argument
 * number, and the inputs tSTR and tLEN come before the output tDST at numbers 0, 1 and 2, so
 * adding or reordering a parameter means renumbering the others to keep the sequence unbroken.
 */
public class CodeStructImpl extends CodeStruct
{
    /**
     * Variável que identifica o bloco de função.
     */

    @FieldArgMode( argmode = "ARG_FB" ) //Identifica uma variavel usada para o bloco de função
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
    public CODEVAR tLEN = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * Terceiro parâmetro do formulário.
     */

    @FieldArgNumber( argnumber = "2" ) //Terceiro parâmetro: 2
    @FieldArgMode( argmode = "ARG_OUT" ) //Definido como ARG_OUT
    public CODEVAR tDST = inner( new CODEVAR() ); //Tipo de variável do parâmetro


    /**
     * @return A palavra que será usada para representar a função.
     */
    @Override
    public String getName()
    {
        // This name identifies the block, so changing it detaches the layout from every place the
        // block is referred to by name.
        return "STR_COPY_LAST";
    }
}
