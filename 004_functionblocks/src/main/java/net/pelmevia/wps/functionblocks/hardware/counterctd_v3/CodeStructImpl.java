/*
 * Describes the call arguments of the element named "CTD": inputs LD and PV numbered 0 and 1,
 * output CV numbered 2, and an instance slot. Each argument is tagged with its direction and is a
 * CODEVARV3 wrapped by inner in the constructor.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctd_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 LD;
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 PV;
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CV;
    /**
     * Instance carries only the ARG_INST mode and no argument number, unlike the three numbered
     * arguments above it.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance;

    public CodeStructImpl() {
        LD = inner(new CODEVARV3());
        PV = inner(new CODEVARV3());
        CV = inner(new CODEVARV3());
        Instance = inner(new CODEVARV3());
    }

    @Override
    public String getName() {
        return "CTD";
    }
}
