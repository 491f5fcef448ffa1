/*
 * Lays out the PULSES block's IEC members. Two DWORDs come first, then five single BOOL flags and
 * a three-count padding BOOL, then the ErrorID byte and two padding bytes.
 */
package net.pelmevia.wps.functionblocks.hardware.pulses;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * NumberOfPulses and Frequency carry no argument number, unlike every other non-padding field
     * in this struct.
     */
    public DWORD NumberOfPulses = new DWORD(this);
    public DWORD Frequency = new DWORD(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);
    @FieldArgNumber(argnumber = "3")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "4")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Error = new BOOL(this);
    // unused padding bits
    public BOOL _nu1 = new BOOL(this, 3);
    /**
     * EN, DONE, Active, Busy and Error plus the three-count _nu1 give 5 + 3 = 8 before ErrorID,
     * which _nu3 and _nu4 then follow.
     */
    @FieldArgNumber(argnumber = "6")
    public BYTE ErrorID = new BYTE(this);
    // unused padding bytes
    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);

    @Override
    public String getName() {
        return "PULSES";
    }

}
