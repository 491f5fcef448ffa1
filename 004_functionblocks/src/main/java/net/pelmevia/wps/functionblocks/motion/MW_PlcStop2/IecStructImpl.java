/*
 * Declares the same field sequence as the MW_PlcStop1 IecStructImpl (EN, ENO, then fields marked
 * unused) and differs only in the name returned. EN and ENO are its only numbered fields.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStop2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    @SuppressWarnings("unused")
    public BOOL _nu1 = new BOOL(this, 6);
    @SuppressWarnings("unused")
    public BYTE _nu2 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu3 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName() {
        return "MW_PlcStop2";
    }
}
