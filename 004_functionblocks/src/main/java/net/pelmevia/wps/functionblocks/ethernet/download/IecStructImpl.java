/*
 * Holds the IEC-side fields of ETH_DOWNLOAD: Execute at -1 and Done at -2, then the status outputs
 * 6 to 9, which match the companion CodeStructImpl by number.
 */
package net.pelmevia.wps.functionblocks.ethernet.download;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PRVIN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);
    /**
     * _nu1, _nu2, _nu3 and PRVIN carry no argument number. _nu1 alone passes a second constructor
     * argument, 2.
     */
    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "9")
    public BYTE ErrorID = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    
    public BYTE _nu3 = new BYTE(this);

    @Override
    public String getName() {
        return "ETH_DOWNLOAD";
    }
}
