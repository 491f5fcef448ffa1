/*
 * Describes a WS2D block whose inputs Value1 and Value2 take positions 0 and 1 and whose output
 * Result takes position 2, alongside a DWORD field tagged ARG_FB that has no position.
 */
package net.pelmevia.wps.functionblocks.conversion.todoublewordws2d;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB is built with this struct passed in rather than wrapped by inner().
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value2 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "WS2D";
    }
}
