/*
 * Lays out SETSCREEN instance data in declaration order, with a two-byte Number bound to argument
 * 0 and EN and Q numbered -1 and -2.
 */
package net.pelmevia.wps.functionblocks.screen.setscreen_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @Override
    public String getName() {
        return "SETSCREEN";
    }

    @FieldArgNumber(argnumber = "0")
    public WORD Number   = new WORD(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN       = new BOOL(this);
    @FieldArgNumber(argnumber = "-2") 
    public BOOL Q        = new BOOL(this);
    public BOOL PrevEN   = new BOOL(this);
    /**
     * Comes after the three named BOOL members and before _nu2, so changing either of these fields
     * changes the struct's size.
     */
    public BOOL _nu1     = new BOOL(this, 5);
    public BYTE _nu2     = new BYTE(this);

}
