/*
 * TOGGLECOIL state record for the v3 variant. The argument-0 field BIT is a BOOL here, not a BYTE
 * as in the togglecoil package, and the other fields are BOOL and BYTE entries created in
 * declaration order.
 */
package net.pelmevia.wps.functionblocks.booleancoil.togglecoil_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    public BOOL EN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this,7);

    /**
     * Numbered 0 to pair with the VAR_OUT Bit in this package's CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "0")
    public BOOL BIT = new BOOL(this);

    public BOOL _nu2 = new BOOL(this,7);

    public BYTE _nu3 = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName() {
        return "TOGGLECOIL";
    }
}
