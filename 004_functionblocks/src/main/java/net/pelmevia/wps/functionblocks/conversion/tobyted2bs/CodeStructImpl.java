/*
 * Describes a code struct named "D2BS" with one CODEVAR input and four CODEVAR outputs, plus a
 * DWORD in mode "ARG_FB" bound to this struct.
 */
package net.pelmevia.wps.functionblocks.conversion.tobyted2bs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * The input is numbered "0" and the outputs follow as "1" through "4", so each of the five
     * CODEVAR fields has its own number.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result2 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result3 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result4 = inner(new CODEVAR());

    public String getName() {
        return "D2BS";
    }

}
