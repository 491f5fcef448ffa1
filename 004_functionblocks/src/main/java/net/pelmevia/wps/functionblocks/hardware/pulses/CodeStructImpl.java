/*
 * Describes the PULSES block's call arguments. FB and Instance come first, then a BYTE input
 * numbered 0 with three padding bytes. After that come CODEVAR inputs numbered 1 and 2 and CODEVAR
 * outputs numbered 3 to 6. Java constructs the fields in textual order, so moving a line changes
 * that order.
 */
package net.pelmevia.wps.functionblocks.hardware.pulses;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
    /**
     * Argument numbering starts here; FB and Instance above carry modes but no numbers.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE OutputNumber = new BYTE(this);
    // unused padding bytes
    public BYTE _nu1 = new BYTE(this);
    /**
     * With _nu1 to _nu3, the single-byte input is followed by three more bytes, giving 1 + 3 = 4
     * bytes before NumberOfPulses.
     */
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfPulses = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Frequency = inner(new CODEVAR());
    /**
     * Active, Busy, Error and ErrorID are the only ARG_OUT fields here, while arguments 0 to 2 are
     * all inputs.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @Override
    public String getName() {
        return "PULSES";
    }
}
