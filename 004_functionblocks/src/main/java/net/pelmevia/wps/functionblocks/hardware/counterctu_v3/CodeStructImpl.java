/*
 * Describes the call arguments of the element named "CTU" with no ARG_FB field: inputs R and PV,
 * output CV, and an unnumbered instance slot, all CODEVARV3 values.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctu_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 R;
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 PV;
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CV;
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance;

    /**
     * Every field is assigned here from inner, in declaration order. The numbers 0 to 2 on R, PV
     * and CV match those of the same-named fields in this package's IecStructImpl.
     */
    public CodeStructImpl() {
        R = inner(new CODEVARV3());
        PV = inner(new CODEVARV3());
        CV = inner(new CODEVARV3());
        Instance = inner(new CODEVARV3());
    }

    @Override
    public String getName() {
        return "CTU";
    }
}
