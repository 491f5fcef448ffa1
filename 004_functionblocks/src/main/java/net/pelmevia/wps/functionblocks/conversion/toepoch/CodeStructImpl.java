/*
 * Describes a block named D2E that takes six inputs at argument positions 0 through 5: Second,
 * Minute, Hour, Day, Month and Year. It yields one output, Result, at position 6. A DWORD field
 * tagged ARG_FB sits beside them with a mode but no position.
 */
package net.pelmevia.wps.functionblocks.conversion.toepoch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Positions climb from the smallest time unit to the largest, so Second is argument 0 and Year
     * is argument 5.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Second = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Minute = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Hour = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Day = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Month = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Year = inner(new CODEVAR());

    /**
     * Result takes the next number after the six inputs, position 6.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    @Override
    public String getName() {
        return "D2E";
    }
}
