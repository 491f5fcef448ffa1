/*
 * Declares the TON block's code-level argument record, mapping argument numbers 0, 1 and 2 to PT,
 * TIMEBASE and ET. These are the same positions the conversion code reads, with index 1 as the
 * tick setting.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 PT = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ET = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE TIMEBASE = new BYTE(this);

    
    /**
     * These three BYTE fields carry neither an argument number nor a mode, and they sit between
     * TIMEBASE and Instance.
     */
    public BYTE align1 = new BYTE(this);
    public BYTE align2 = new BYTE(this);
    public BYTE align3 = new BYTE(this);
    
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());


    @Override
    public String getName() {
        return "TON";
    }
}
