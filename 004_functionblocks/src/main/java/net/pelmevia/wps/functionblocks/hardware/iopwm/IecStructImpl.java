/*
 * Declares the IEC-side PWM structure: a DWORD Frequency and a WORD Witdh as arguments 0 and 1,
 * then EN at -1 and Q at -2, each followed by a BOOL created with the extra argument 7.
 */
package net.pelmevia.wps.functionblocks.hardware.iopwm;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    //Campos de entrada
    @FieldArgNumber(argnumber = "0")
    public DWORD Frequency = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public WORD Witdh = new WORD(this);

    //bits ENTRADA e SAIDA
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    public BOOL _nu2 = new BOOL(this, 7);

    //bit SAIDA
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 7);

    @Override
    public String getName() {
        return "PWM";
    }


}
