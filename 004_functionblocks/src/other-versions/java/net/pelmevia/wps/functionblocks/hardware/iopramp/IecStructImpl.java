/*
 * Declares the IEC-side pulse-ramp structure: DWORD Pulses, Frequency and Time plus a BYTE Steps,
 * numbered 0 to 3, followed by the EN, PRVEN and DONE flags.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    //Campos de entrada
    @FieldArgNumber(argnumber = "0")
    public DWORD Pulses = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public DWORD Frequency = new DWORD(this);

    @FieldArgNumber(argnumber = "2")
    public DWORD Time = new DWORD(this);


    @FieldArgNumber(argnumber = "3")
    public BYTE Steps = new BYTE(this);

    //bits ENTRADA e SAIDA
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    public BOOL PRVEN = new BOOL(this);

    //bit SAIDA
    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);
    /**
     * _nu1 alone takes the extra argument 5; EN is argument -1 and DONE -2, while PRVEN has no
     * number.
     */
    public BOOL _nu1 = new BOOL(this, 5);

    @Override
    public String getName() {
        return "P_RAMP";
    }


}
