/*
 * Declares the code-side layout of the READENC block. It has a DWORD marked ARG_FB, a BYTE Source
 * input numbered 0, three unannotated BYTE _nu fields and a CODEVAR Value output numbered 1. It
 * ends with an unannotated CODEVAR Instance.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc;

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

    /**
     * The _nu BYTEs carry no annotations.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * Instance carries neither a mode nor a number here, unlike the counter layouts that mark it
     * ARG_INST.
     */
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "READENC";
    }

}
