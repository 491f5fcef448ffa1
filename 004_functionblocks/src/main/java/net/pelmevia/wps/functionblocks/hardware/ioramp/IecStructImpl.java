/*
 * Lays out the RAMP block's IEC members in declaration order, which Java's textual initializer
 * order makes the order of construction.
 */
package net.pelmevia.wps.functionblocks.hardware.ioramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0")
    public DWORD Frequency = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    public WORD Witdh = new WORD(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    // unused padding bits
    public BOOL _nu2 = new BOOL(this, 7);
    
    /**
     * Q follows EN and its seven-count padding, so 1 + 7 = 8 separates them, and _nu1 pads Q the
     * same way.
     */
    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);
    
    // unused padding bits
    public BOOL _nu1 = new BOOL(this, 7);
    
    @Override
    public String getName() {
        return  "RAMP";
    }
}
