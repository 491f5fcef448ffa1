/*
 * Declares the IEC-side BOOL and BYTE fields of the ETH_WEB_SERVICE block. Numbers 6 to 9 pair
 * with the outputs of the same name in this package's CodeStructImpl. Execute and Done take -1 and
 * -2, which have no code-side argument.
 */
package net.pelmevia.wps.functionblocks.ethernet.web_service;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    // region Class Fields
    @Override
    public String getName() {
        return "ETH_WEB_SERVICE";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    
    /**
     * PRVIN, _nu1, _nu2 and _nu3 carry no argument number, so none of them is paired with a
     * code-side argument.
     */
    public BOOL PRVIN = new BOOL(this);
    
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    
    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);
    
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    
    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);
    
    public BOOL _nu1 = new BOOL(this, 2);
    
    @FieldArgNumber(argnumber = "9")
    public BYTE ErrorID = new BYTE(this);
    
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    // endregion
}
