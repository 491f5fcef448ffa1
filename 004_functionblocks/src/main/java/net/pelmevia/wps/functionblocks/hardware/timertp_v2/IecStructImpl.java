/*
 * Declares the IEC-side data layout of the "TP" block. PT and ET are DWORD slots numbered 0 and 2,
 * and IN and Q are BOOL slots numbered -1 and -2. Unnumbered state fields follow, ending with a
 * DWORD named dwTICK.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0") //input
    public IecStruct.DWORD PT = new IecStruct.DWORD(this);

    @FieldArgNumber(argnumber = "2") //output
    public IecStruct.DWORD ET = new IecStruct.DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public IecStruct.BOOL IN = new IecStruct.BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public IecStruct.BOOL Q = new IecStruct.BOOL(this);

    public IecStruct.BOOL PrevIN = new IecStruct.BOOL(this);

    public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 5);

    public IecStruct.BYTE _nu2 = new IecStruct.BYTE(this);

    public IecStruct.WORD PrevTick = new IecStruct.WORD(this);

    /**
     * Unlike wTIMEBASE in the code-side struct, which is argument 1, dwTICK has no argument number
     * and comes last in the field order.
     */
    public IecStruct.DWORD dwTICK = new IecStruct.DWORD(this);

    @Override
    public String getName() {
        return "TP";
    }

}
