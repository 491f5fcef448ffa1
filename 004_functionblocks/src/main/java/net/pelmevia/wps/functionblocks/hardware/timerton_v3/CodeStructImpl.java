/*
 * Declares the TON block's code-level argument record as annotated public fields. Argument numbers
 * 0, 1 and 2 go to PT, wTIMEBASE and ET, the same positions the conversion code reads, where index
 * 1 holds the tick setting.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB and Instance carry an argument mode but no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 PT = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ET = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD wTIMEBASE = new WORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());


    @Override
    public String getName() {
        return "TON";
    }
}
