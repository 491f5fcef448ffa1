/*
 * Declares the code-side layout of READENC2. It matches READENC except for an extra CODEVAR input,
 * Pulses, numbered 1, which moves the Value output to 2. The remaining fields are the same: FB
 * marked ARG_FB, a BYTE Source input numbered 0, three unannotated BYTEs and an unannotated
 * Instance.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings("unused")
public class CodeStructImpl extends CodeStruct {


    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Source = new BYTE(this);

    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    /**
     * Pulses takes number 1, so Value here is 2, whereas it is 1 in READENC.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Pulses = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    public CODEVAR Instance = inner(new CODEVAR());


    @Override
    public String getName() {
        return "READENC2";
    }

}
