/*
 * Defines the TOGGLECOIL code-side argument record: a DWORD field tagged ARG_FB, an ARG_OUT
 * variable numbered 0 and an ARG_INST variable, each attached to this struct when it is built.
 */
package net.pelmevia.wps.functionblocks.booleancoil.togglecoil;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Argument number 0 matches the Bit field tagged 0 in this package's IecStructImpl, which
     * links the output variable to its state field.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Bit = inner(new CODEVAR());


    /**
     * Untagged by number, unlike Bit, so only its ARG_INST mode identifies it.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());



    @Override
    public String getName() {
        return "TOGGLECOIL";
    }
}
