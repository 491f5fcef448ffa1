/*
 * Lays out the IEC-side data of MW_PlcSpeed1 in the same field order as MW_PlcSpeed, except that
 * NumberOfPulses is a DINT instead of a DWORD.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSpeed1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    public String getName() {
        return "MW_PlcSpeed1";
    }

    /**
     * NumberOfPulses uses the signed DINT type, while the frequency and time values stay DWORD.
     */
    public DINT NumberOfPulses = new DINT(this);
    public DWORD TargetFreq = new DWORD(this);
    public DWORD DeltaTime = new DWORD(this);
    public DWORD DeltaFreq = new DWORD(this);
    /**
     * EN and DONE take -1 and -2. Active, Busy, Error and ErrorID take 5 to 8, the same numbers as
     * the code struct's outputs.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "6")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL Error = new BOOL(this);
    // unused padding
    public BOOL _nu1 = new BOOL(this, 3);
    @FieldArgNumber(argnumber = "8")
    public BYTE ErrorID = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

}
