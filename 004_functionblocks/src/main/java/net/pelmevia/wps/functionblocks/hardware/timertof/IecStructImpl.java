/*
 * Declares the TOF block's data layout: PT and ET as DWORDs numbered 0 and 1, the same numbers as
 * in this package's CodeStructImpl, and IN and Q as BOOLs numbered -1 and -2.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0")
    public DWORD PT = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public DWORD ET = new DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL IN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);

    /**
     * PrevIN and PrevTick carry no argument number.
     */
    public BOOL PrevIN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 5);

    public BYTE _nu2 = new BYTE(this);

    public WORD PrevTick = new WORD(this);

    @Override
    public String getName() {
        return "TOF";
    }
}
