/*
 * Declares the IEC-side field layout of READENC2. It matches READENC apart from a DWORD Pulses
 * numbered 1 at the front, which moves Value to 2.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings("unused")
public class IecStructImpl extends IecStruct {

    /**
     * Pulses is declared first, but it is linked to the code-side input by its number 1.
     */
    @FieldArgNumber(argnumber = "1")
    public DWORD Pulses = new DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 7);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    public BOOL PRVEN = new BOOL(this);

    public BOOL _nu = new BOOL(this, 6);

    public DWORD PRVENC = new DWORD(this);

    /**
     * Value must stay 2 to match the code-side output.
     */
    @FieldArgNumber(argnumber = "2")
    public DWORD Value = new DWORD(this);


    @Override
    public String getName() {
        return "READENC2";
    }

}
