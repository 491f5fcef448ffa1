/*
 * Gives the same INTIME argument list as the first version, with matching argument numbers 0 to 6
 * and modes. The differences are a WORD function-block field, CODEVARV2 for the six time inputs,
 * and a single padding byte after Q_OPTION.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcintime_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB is a WORD here, where the first version uses a DWORD.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    /**
     * Each time input is built with inner(new CODEVARV2()) in place of the first version's
     * CODEVAR.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEON_H = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEON_M = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEON_S = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEOFF_H = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEOFF_M = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 TIMEOFF_S = inner(new CODEVARV2());

    /**
     * Q_OPTION plus _nu1 gives 1 + 1 = 2 bytes, the size of one WORD, where the first version ends
     * with four bytes.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Q_OPTION = new BYTE(this);

    // unused padding byte
    public BYTE _nu1 = new BYTE(this);

    /**
     * Both versions report INTIME, so the name alone does not tell them apart.
     */
    @Override
    public String getName() {
        return "INTIME";
    }
}
