/*
 * Declares the IEC-side field layout of READENC. EN (-1) and ENO (-2) are BOOLs, and Value is a
 * DWORD numbered 1, matching the code-side output.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings("unused")
public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 7);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    /**
     * PRVEN and PRVENC carry no argument number.
     */
    public BOOL PRVEN = new BOOL(this);

    public BOOL _nu = new BOOL(this, 6);

    public DWORD PRVENC = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public DWORD Value = new DWORD(this);


    @Override
    public String getName() {
        return "READENC";
    }

}
