/*
 * Lays out the operands of the block named "SHR". Positions 0 and 1 are ARG_IN and position 2 is
 * ARG_OUT, and each is a CODEVAR wrapped by the inherited inner() call.
 */
package net.pelmevia.wps.functionblocks.logic.shiftrotateshr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "SHR";
    }

    /**
     * FB is marked ARG_FB but has no argument number. It is built with this struct as its
     * constructor argument instead of going through inner() like the numbered operands.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD( this );
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner( new CODEVAR() );
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Shift = inner( new CODEVAR() );
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner( new CODEVAR() );
}
