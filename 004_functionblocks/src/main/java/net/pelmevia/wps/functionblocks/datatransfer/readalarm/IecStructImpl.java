/*
 * Declares the ReadAlarm block's IEC-side variables as typed fields, each built with this as its
 * owner. Index, Day, Month, Year, ERROR and ErrorID take numbers 0 to 5, matching tIndex, tDay,
 * tMonth, tYear, tError and tErrorID.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readalarm;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * EN and Q take -1 and -2, which lie outside the code arguments' range of 0 to 6, while PRVEN,
     * prevIndex and fileOffset take no number at all.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);

    @FieldArgNumber(argnumber = "4")
    public BOOL ERROR = new BOOL(this);

    public BOOL PRVEN = new BOOL(this);

    @FieldArgNumber(argnumber = "5")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public WORD Day = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    public WORD Month = new WORD(this);

    @FieldArgNumber(argnumber = "3")
    public WORD Year = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    public WORD Index = new WORD(this);

    public WORD prevIndex = new WORD(this);

    public DWORD fileOffset = new DWORD(this);

    @Override
    public String getName() {
        return "ReadAlarm";
    }
}
