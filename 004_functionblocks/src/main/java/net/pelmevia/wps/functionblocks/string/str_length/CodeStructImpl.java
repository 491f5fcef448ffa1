package net.pelmevia.wps.functionblocks.string.str_length;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Layout for STR_LENGTH: one input, tSTR, at 0 and one output, tLEN, at 1. The name tLEN is reused
 * here as an output, whereas in STR_COPY_LAST and STR_DELETE it is an input.
 */
public class CodeStructImpl extends CodeStruct
{
    /**
     * Variável que identifica o bloco de função.
     */

    @FieldArgMode( argmode = "ARG_FB" ) //Identifica um BLOCO de FUNÇÃO
    public DWORD FB = new DWORD( this );


    /**
     * Parameter 0: Formula variable.
     */

    @FieldArgNumber( argnumber = "0" ) //The first parameter to the formula.
    @FieldArgMode( argmode = "ARG_IN" ) //Parameters can be either IN or OUT
    public CODEVAR tSTR = inner( new CODEVAR() ); //The type of the parameter


    /**
     * Parameter 1: Formula variable.
     */

    @FieldArgNumber( argnumber = "1" ) //The second parameter to the formula.
    @FieldArgMode( argmode = "ARG_OUT" ) //Parameters can be either IN or OUT
    public CODEVAR tLEN = inner( new CODEVAR() ); //The type of the parameter


    /**
     * {@inheritDoc }
     */
    @Override
    public String getName()
    {
        // This identifier binds the two-argument layout above to the block.
        return "STR_LENGTH";
    }
}
