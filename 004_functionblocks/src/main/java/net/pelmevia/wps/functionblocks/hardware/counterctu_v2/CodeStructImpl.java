/*
 * Describes the call arguments of the element named "CTU": a WORD tagged ARG_FB, inputs R and PV
 * numbered 0 and 1, output CV numbered 2, and an unnumbered instance slot.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctu_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB;
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 R;
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 PV;
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CV;
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance;

    public CodeStructImpl() {
        // Only FB is created without inner, taking this struct as its owner directly. The four
        // CODEVARV2 fields are each wrapped by inner, in declaration order.
        FB = new WORD(this);
        R = inner(new CODEVARV2());
        PV = inner(new CODEVARV2());
        CV = inner(new CODEVARV2());
        Instance = inner(new CODEVARV2());
    }

    @Override
    public String getName() {
        return "CTU";
    }
}
