/*
 * Encodes the PWM element: an FB double word, Frequency and Width as input arguments 0 and 1, and
 * an Instance variable marked ARG_INST with no argument number; IecStructImpl in the same package
 * gives the IEC side under the same name.
 */
package net.pelmevia.wps.functionblocks.hardware.iopwm;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link IOPWMElement}.
 */
public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    //campos
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode     = "ARG_IN")
    public CODEVAR Frequency  = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode     = "ARG_IN")
    public CODEVAR Width      = inner(new CODEVAR());

    @FieldArgMode(argmode     = "ARG_INST")
    public CODEVAR Instance   = inner(new CODEVAR());

    @Override
    public String getName() {
        return "PWM";
    }
}
