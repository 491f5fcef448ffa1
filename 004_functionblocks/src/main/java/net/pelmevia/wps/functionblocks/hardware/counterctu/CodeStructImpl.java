/*
 * Describes the call arguments of the element named "CTU": a DWORD tagged ARG_FB, inputs R and PV,
 * output CV, and an instance slot.
 */
package net.pelmevia.wps.functionblocks.hardware.counterctu;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB;
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR R;
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR PV;
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CV;
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance;

    public CodeStructImpl() {
        // FB is built directly with this struct as its owner, while the CODEVAR arguments go
        // through inner. Neither FB nor Instance has an argument number; only R, PV and CV are
        // numbered, from 0 to 2.
        FB = new DWORD(this);
        R = inner(new CODEVAR());
        PV = inner(new CODEVAR());
        CV = inner(new CODEVAR());
        Instance = inner(new CODEVAR());
    }

    @Override
    public String getName() {
        return "CTU";
    }
}
