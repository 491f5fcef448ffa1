/*
 * Declares the TON instance fields: PT and ET are bound to arguments 0 and 1, IN and Q to -1 and
 * -2, then PrevIN, the fill fields and PrevTick have no argument number.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton;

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
     * Both BOOLs are created in left-to-right order, PrevIN before _nu1.
     */
    public BOOL
        PrevIN = new BOOL(this),
        _nu1 = new BOOL(this, 5);
    
    public BYTE _nu2 = new BYTE(this);
    
    public WORD PrevTick = new WORD(this);

    @Override
    public String getName() {
        return "TON";
    }
    
}
