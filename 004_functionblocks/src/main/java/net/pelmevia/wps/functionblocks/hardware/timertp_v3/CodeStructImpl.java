/*
 * Declares the code-side argument layout of the "TP" block using CODEVARV2 slots. PT and wTIMEBASE
 * are inputs 0 and 1, and ET is output 2. FB is declared as a WORD, and Instance follows wTIMEBASE
 * directly with no BYTE fields in between.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.WORD FB = new CodeStruct.WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV2 PT = inner(new CodeStruct.CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV2 ET = inner(new CodeStruct.CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.WORD wTIMEBASE = new CodeStruct.WORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CodeStruct.CODEVARV2 Instance = inner(new CodeStruct.CODEVARV2());

    @Override
    public String getName() {
        return "TP";
    }

}
