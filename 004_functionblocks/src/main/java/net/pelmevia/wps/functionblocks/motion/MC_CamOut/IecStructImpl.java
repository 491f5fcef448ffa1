/*
 * Lists the IEC-side members of MC_CamOut. Slave, Busy, Error and ErrorID reuse the numbers 0 to 3
 * of the same-named CodeStructImpl fields, and Execute and Done take -1 and -2, which no field of
 * that struct uses.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamOut;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    public String getName() {
        return "MC_CamOut";
    }

    @FieldArgNumber(argnumber = "0")
    public BYTE Slave = new BYTE(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "1")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL Error = new BOOL(this);

    /**
     * PrevExecute and the _nu members have no argument number.
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu5 = new BOOL(this);
    public BOOL _nu6 = new BOOL(this);
    public BOOL _nu7 = new BOOL(this);

    @FieldArgNumber(argnumber = "3")
    public WORD ErrorID = new WORD(this);

}
