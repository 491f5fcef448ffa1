/*
 * NTSCONTACT state record: the BOOL fields Bit and Q, each followed by a BOOL built with 7, then
 * two BYTE fields, all constructed with this in declaration order.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ntscontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * Numbered 0 to pair with the ARG_IN variable of this package's CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "0")
    public BOOL Bit = new BOOL(this);

    public BOOL _nu1 = new BOOL(this,7);

    public BOOL Q = new BOOL(this);

    public BOOL _nu2 = new BOOL(this,7);

    public BYTE PrevBit = new BYTE(this);

    public BYTE _nu = new BYTE(this);


    @Override
    public String getName() {
        return "NTSCONTACT";
    }
}
