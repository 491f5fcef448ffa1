/*
 * Describes the arguments of the WriteRecipe block as CodeStruct fields, each tagged with an
 * argument mode. All fields except FB and Instance also carry a number from 0 to 4. Numbers 1, 3
 * and 4 recur on the Index, Error and ErrorID fields of the companion IecStructImpl, whose getName
 * returns the same string.
 */
package net.pelmevia.wps.functionblocks.datatransfer.writerecipe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    
    /**
     * No field in the companion IecStructImpl shares number 0 (recipe) or number 2 (tStruct
     * below).
     */
    @FieldArgMode(argmode = "ARG_LOCAL")
    @FieldArgNumber(argnumber = "0")
    public CODERECIPE recipe = inner(new CODERECIPE());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR tIndex = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR tStruct = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "WriteRecipe";
    }
}
