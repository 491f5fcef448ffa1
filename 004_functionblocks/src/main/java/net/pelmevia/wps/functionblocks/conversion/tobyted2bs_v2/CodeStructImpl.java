/*
 * Describes a code struct named "D2BS" with one CODEVARV2 input and four CODEVARV2 outputs, plus a
 * WORD in mode "ARG_FB" that takes this struct as its constructor argument.
 */
package net.pelmevia.wps.functionblocks.conversion.tobyted2bs_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    /**
     * Result1 to Result4 share mode "ARG_OUT" and differ only by argument numbers "1" to "4",
     * which follow input "0".
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result2 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result3 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result4 = inner(new CODEVARV2());

    public String getName() {
        return "D2BS";
    }

}
