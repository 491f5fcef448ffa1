/*
 * Describes the argument layout of the MC_CamOut block: a WORD member marked ARG_FB, the in-out
 * Slave as argument 0, the outputs Busy, Error and ErrorID as arguments 1 to 3 in CODEVARV2 form,
 * and Instance marked ARG_INST. The numbers 0 to 3 match those on the same-named fields of
 * IecStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamOut;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "MC_CamOut";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);

    /**
     * _nu1 has no annotation and so no argument number.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

}
