/*
 * Declares the PWM block's IEC members in order: a DWORD and a WORD numbered 0 and 1, then EN and
 * Q with the negative numbers -1 and -2.
 */
package net.pelmevia.wps.functionblocks.hardware.iopwm_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "0")
    public DWORD Frequency = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public WORD Witdh = new WORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);

    @Override
    public String getName() {
        return "PWM";
    }
}
