/*
 * Declares the code-side argument layout of the "TP" block with CODEVARV3 slots and no ARG_FB
 * field. PT and TIMEBASE are inputs 0 and 1, and ET is output 2. TIMEBASE is a single BYTE
 * followed by three unannotated BYTE fields, align1_ to align3_, ahead of the ARG_INST slot.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVARV3 PT = inner(new CodeStruct.CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVARV3 ET = inner(new CodeStruct.CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.BYTE TIMEBASE = new CodeStruct.BYTE(this);
    /**
     * Together with TIMEBASE, these make four consecutive BYTE fields before Instance; they carry
     * no argument number or mode.
     */
    public CodeStruct.BYTE align1_ = new CodeStruct.BYTE(this);
    public CodeStruct.BYTE align2_ = new CodeStruct.BYTE(this);
    public CodeStruct.BYTE align3_ = new CodeStruct.BYTE(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CodeStruct.CODEVARV3 Instance = inner(new CodeStruct.CODEVARV3());

    @Override
    public String getName() {
        return "TP";
    }

}
