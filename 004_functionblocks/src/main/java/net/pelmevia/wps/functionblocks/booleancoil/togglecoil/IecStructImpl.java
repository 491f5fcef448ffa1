/*
 * Lays out the TOGGLECOIL state record as BOOL and BYTE fields, each constructed with this. Java
 * runs field initializers in declaration order, so reordering the fields changes the order in
 * which they are handed to the parent.
 */
package net.pelmevia.wps.functionblocks.booleancoil.togglecoil;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    public BOOL EN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this,7);

    /**
     * Tagged 0, the same number as the ARG_OUT variable in this package's CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE Bit = new BYTE(this);

    public BYTE PrevEn = new BYTE(this);


    public BYTE _nu = new BYTE(this);

    @Override
    public String getName() {
        return "TOGGLECOIL";
    }
}
