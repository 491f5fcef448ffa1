/*
 * Describes the TP block's data record as typed fields created against this struct; IN, Q, PT and
 * ET are tied to argument numbers -1, -2, 0 and 2, while _nu1, _nu2 and tick carry none.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v6;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{
    @FieldArgNumber(argnumber = "0")
    public DWORD PT = new DWORD(this);
    @FieldArgNumber(argnumber = "2")
    public DWORD ET = new DWORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL IN = new BOOL(this);
    public BOOL _nu1 = new BOOL(this,7);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    public BOOL _nu2 = new BOOL(this,7);

    public WORD tick = new WORD(this);    
    
    public String getName() {return "TP";}
}
