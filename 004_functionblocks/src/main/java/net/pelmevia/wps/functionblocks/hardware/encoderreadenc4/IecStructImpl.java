/*
 * Declares the IEC-side data of READENC4: EN and ENO under the negative numbers -1 and -2, PPR,
 * Filter, Speed and Position under arguments 1 to 4, and unannotated fields in between. It has no
 * field for argument 0, which only the CodeStructImpl declares.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    /**
     * The second constructor argument, 7 here and 6 for _nu1, is passed only to these two BOOLs.
     */
    public BOOL _nu2 = new BOOL(this, 7);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    public BOOL PRVEN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 6);

    @FieldArgNumber(argnumber = "1")
    public WORD PPR = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    public REAL Filter = new REAL(this);

    /**
     * dwPosition, dwPRVENC and dwPrvTick, like PRVEN, have no argument number.
     */
    public DWORD dwPosition = new DWORD(this);

    public DWORD dwPRVENC = new DWORD(this);

    public DWORD dwPrvTick = new DWORD(this);

    @FieldArgNumber(argnumber = "3")
    public REAL Speed = new REAL(this);

    @FieldArgNumber(argnumber = "4")
    public REAL Position = new REAL(this);

    @Override
    public String getName() {
        return "READENC4";
    }
}
