/*
 * Holds the IEC-side fields of ETH_FETCH: Execute at -1, Done at -2, and the BOOL outputs 7 to 9.
 * It also has BYTE outputs 10 and 11, which share their numbers with the companion
 * CodeStructImpl's ErrorId and FileIdx.
 */
package net.pelmevia.wps.functionblocks.ethernet.fetch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute  = new BOOL(this);
    
    public BOOL PRVIN = new BOOL(this);
    
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    
    @FieldArgNumber(argnumber = "7")  
    public BOOL Active  = new BOOL(this);
    
    @FieldArgNumber(argnumber = "8") 
    public BOOL Busy = new BOOL(this);
    
    @FieldArgNumber(argnumber = "9") 
    public BOOL Error = new BOOL(this);
    
    /**
     * PRVIN, _nu1 and _nu2 carry no argument number, so none of them maps to a CodeStructImpl
     * field. _nu1 passes 2 as a second constructor argument.
     */
    public BOOL _nu1 = new BOOL(this, 2);
    
    @FieldArgNumber(argnumber = "10")
    public BYTE ErrorID = new BYTE(this);
    
    @FieldArgNumber(argnumber = "11")
    public BYTE FileIdx = new BYTE(this);
    
    public BYTE _nu2 = new BYTE(this);

    @Override
    public String getName() {
        return "ETH_FETCH";
    }
}
