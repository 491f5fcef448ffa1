/*
 * Gives the RAMP block's call arguments: a function-block DWORD, two CODEVAR inputs numbered 0 and
 * 1, and an instance CODEVAR, without the PWM variant's BYTE input.
 */
package net.pelmevia.wps.functionblocks.hardware.ioramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Frequency = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Width = inner(new CODEVAR());

    /**
     * Instance has only a mode, ARG_INST, and no argument number, just as FB has only ARG_FB.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "RAMP";
    }
}
