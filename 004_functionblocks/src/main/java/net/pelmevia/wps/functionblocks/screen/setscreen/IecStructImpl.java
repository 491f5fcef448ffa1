/*
 * Lays out SETSCREEN instance data in declaration order: a one-byte Number bound to argument 0, EN
 * and Q numbered -1 and -2, and PrevEN with no argument number.
 */
package net.pelmevia.wps.functionblocks.screen.setscreen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @Override
    public String getName() {
        return "SETSCREEN";
    }

    @FieldArgNumber(argnumber = "0")
    public BYTE Number = new BYTE(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BYTE Q = new BYTE(this);
    public BOOL PrevEN = new BOOL(this);

}
