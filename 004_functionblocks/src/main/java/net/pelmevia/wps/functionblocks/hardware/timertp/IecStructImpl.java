/*
 * Declares the IEC-side data layout of the "TP" block, in field order. PT and ET are DWORD slots
 * bound to arguments 0 and 1, the same numbers the CodeStructImpl of this package gives them. IN
 * and Q are BOOL slots numbered -1 and -2. An unnumbered BOOL, a BOOL built with the value 5, a
 * BYTE and a WORD follow.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0") //input
    public IecStruct.DWORD PT = new IecStruct.DWORD(this);

    @FieldArgNumber(argnumber = "1") //output
    public IecStruct.DWORD ET = new IecStruct.DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public IecStruct.BOOL IN = new IecStruct.BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public IecStruct.BOOL Q = new IecStruct.BOOL(this);

    public IecStruct.BOOL PrevIN = new IecStruct.BOOL(this);

    public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 5);

    public IecStruct.BYTE _nu2 = new IecStruct.BYTE(this);

    public IecStruct.WORD PrevTick = new IecStruct.WORD(this);

    @Override
    public String getName() {
        return "TP";
    }
}
