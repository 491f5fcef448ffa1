/*
 * Declares the EPOCH_TO_DATETIME block as a CodeStruct: getName gives its fixed name, and
 * annotated CODEVAR fields lay out one input followed by seven outputs. Epoch takes argument
 * number 0, and the outputs take 1 to 7 in the order Second, Minute, Hour, Day, Month, Year,
 * WeekDay.
 */
package net.pelmevia.wps.functionblocks.conversion.todatetime;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "EPOCH_TO_DATETIME" ;
    }
    
    /**
     * Tagged ARG_FB and built with this, so it sits outside the numbered argument list.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Epoch = inner(new CODEVAR());
    /**
     * Outputs start at 1 because Epoch already holds 0.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Second = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Minute = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Hour = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Day = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Month = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Year = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR WeekDay = inner(new CODEVAR());

}
