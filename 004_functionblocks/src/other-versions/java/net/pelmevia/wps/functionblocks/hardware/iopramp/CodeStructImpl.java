/*
 * Encodes the pulse-ramp element: a DWORD FB, four CODEVAR inputs Pulses, Frequency, Time and
 * Steps numbered 0 to 3, and an Instance marked ARG_INST; IecStructImpl here declares the IEC side
 * under the same P_RAMP name.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link IOPRAMPElement}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Pulses = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Frequency = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Time = inner(new CODEVAR());

    /**
     * Steps is the last numbered input; Instance below carries only the ARG_INST mode and no
     * argument number.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Steps = inner(new CODEVAR());

    /**
     * Instance.
     */

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "P_RAMP";
    }


}
