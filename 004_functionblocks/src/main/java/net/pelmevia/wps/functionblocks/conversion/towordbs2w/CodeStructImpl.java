/*
 * Declares the BS2W block's arguments as annotated CODEVAR fields of a CodeStruct subclass, with
 * two inputs, Value1 and Value2, at arguments 0 and 1, and Result as output argument 2.
 */
package net.pelmevia.wps.functionblocks.conversion.towordbs2w;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value2 = inner(new CODEVAR());

    /**
     * Result is numbered 2, after both inputs.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "BS2W";
    }
}
