/*
 * Declares the TON instance fields: PT and ET are bound to arguments 0 and 2 and IN and Q to -1
 * and -2, followed by PrevIN, the fill fields and PrevTick without an argument number.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0")
    public DWORD PT = new DWORD(this);
    
    @FieldArgNumber(argnumber = "2")
    public DWORD ET = new DWORD(this);
    
    @FieldArgNumber(argnumber = "-1")
    public BOOL IN = new BOOL(this);
    
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    
    public BOOL
        PrevIN = new BOOL(this),
        _nu1 = new BOOL(this, 5);
    
    public BYTE _nu2 = new BYTE(this);
    
    public WORD PrevTick = new WORD(this);
    
    /**
     * Declared last, after PrevTick, and it carries no argument number.
     */
    public DWORD dwTICK = new DWORD(this);

    @Override
    public String getName() {
        return "TON";
    }
    
}
