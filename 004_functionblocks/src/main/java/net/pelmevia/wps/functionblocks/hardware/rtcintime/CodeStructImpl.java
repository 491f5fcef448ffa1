/*
 * Describes the INTIME block's call arguments. There is a function-block DWORD, six CODEVAR inputs
 * numbered 0 to 5, and a BYTE input numbered 6 followed by three padding bytes. Every numbered
 * field is ARG_IN, so this struct declares no outputs and no instance variable.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcintime;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * The blank line below does not detach this annotation, so it still applies to FB.
     */
    @FieldArgMode(argmode = "ARG_FB")

    public DWORD FB = new DWORD(this);

    /**
     * TIMEON_H, TIMEON_M and TIMEON_S take arguments 0 to 2, and the TIMEOFF fields take 3 to 5 in
     * the same suffix order.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEON_H = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEON_M = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEON_S = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEOFF_H = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEOFF_M = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR TIMEOFF_S = inner(new CODEVAR());

    /**
     * Q_OPTION and the three padding bytes give 1 + 3 = 4 bytes, the size of one DWORD.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Q_OPTION = new BYTE(this);

    // unused padding bytes
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    /**
     * Returns INTIME, the same name the v2 struct reports.
     */
    @Override
    public String getName() {
        return "INTIME";
    }


}
