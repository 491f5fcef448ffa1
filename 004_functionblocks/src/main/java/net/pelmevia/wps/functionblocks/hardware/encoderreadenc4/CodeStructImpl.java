/*
 * Describes the code-side argument layout of READENC4: a byte source at argument 0, two CODEVAR
 * inputs at 1 and 2, and two CODEVAR outputs at 3 and 4. Its argument numbers 1 to 4 match those
 * of the IecStructImpl in the same package, and getName returns the same "READENC4" there.
 * Argument 0 has no counterpart in that struct.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE bySRC = new BYTE(this);

    /**
     * These _nu bytes are public here, unlike the private ones in READENC3, but they are likewise
     * unannotated.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tPPR = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tFILTER = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR tSPEED = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR tPOSITION = inner(new CODEVAR());

    /**
     * Instance is built with inner like the argument CODEVARs, yet it has no argument number or
     * mode.
     */
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "READENC4";
    }
}
