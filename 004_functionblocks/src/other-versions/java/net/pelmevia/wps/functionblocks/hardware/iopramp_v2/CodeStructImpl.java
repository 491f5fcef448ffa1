/*
 * Encodes the second pulse-ramp version: FB and Instance come first, then an OutputNumber byte as
 * argument 0 with three filler bytes, then CODEVAR inputs Pulses, Frequency, Time and Steps as
 * arguments 1 to 4.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link IOPRAMPElement_V2}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    /**
     * OutputNumber and the three filler bytes take four byte slots, the width of the DWORD FB,
     * before the CODEVAR inputs.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE OutputNumber = new BYTE(this);

    //bytes não utilizados
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    /**
     * Pulses is argument 1 here but 0 in the first version's struct.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Pulses = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Frequency = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Time = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Steps = inner(new CODEVAR());

    @Override
    public String getName() {
        return "P_RAMP";
    }
}
