/*
 * Declares the CO_SDORead argument slots for the CodeStruct base with a leading Channel input.
 * Channel, NodeId, Index, SubIndex, Size and Timeout hold input positions 0 to 5, and Active,
 * Busy, Error, ErrorID and Value hold output positions 6 to 10. Each argument is a CODEVAR created
 * through inner(...), the ARG_FB slot is a DWORD, and Instance is ARG_INST without a position.
 * These positions match the argnumber values on the IecStructImpl fields in the same package.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Channel takes position 0, which moves every later input and output up by one.
     * IecStructImpl.Channel carries the same number 0.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Channel = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NodeId = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Index = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SubIndex = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Size = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Timeout = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {return "CO_SDORead";}
}
