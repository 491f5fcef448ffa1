/*
 * Declares the TOF instance fields, each created with this struct in declaration order. PT and ET
 * are bound to arguments 0 and 2, IN and Q to -1 and -2, and _nu1, _nu2 and tick have no argument
 * number.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v6;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct{
    
    @FieldArgNumber(argnumber = "0")
    public DWORD PT = new DWORD(this);
    
    @FieldArgNumber(argnumber = "2")
    public DWORD ET = new DWORD(this);
    
    @FieldArgNumber(argnumber = "-1")
    public BOOL IN = new BOOL(this);
    
    public BOOL _nu1 = new BOOL(this, 7);
    
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    
    public BOOL _nu2 = new BOOL(this, 7);
    
    public WORD tick = new WORD(this);
    
    
    @Override
    public String getName() {
        return "TOF";
    }
    
}
