/*
 * Lays out the IEC-side data of MW_PlcSpeed. It holds four DWORD values, then the EN and DONE
 * flags and the Active, Busy and Error flags, then spare BOOL space, the ErrorID byte and two
 * spare bytes.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSpeed;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    public String getName() {
        return "MW_PlcSpeed";
    }

    public DWORD NumberOfPulses = new DWORD(this);
    public DWORD TargetFreq = new DWORD(this);
    public DWORD DeltaTime = new DWORD(this);
    public DWORD DeltaFreq = new DWORD(this);
    /**
     * EN and DONE take -1 and -2. These are apart from the 5 to 8 that Active, Busy, Error and
     * ErrorID share with the code struct's outputs.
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
    /**
     * ErrorID is a single BYTE here, while the code struct passes it as a CODEVAR.
     */
    @FieldArgNumber(argnumber = "8")
    public BYTE ErrorID = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

}
