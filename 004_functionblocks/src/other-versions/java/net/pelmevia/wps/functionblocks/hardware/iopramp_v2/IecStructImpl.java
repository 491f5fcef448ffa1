/*
 * Declares the IEC-side structure for the second pulse-ramp version: unnumbered Pulses, Frequency,
 * Time and Steps inputs, then EN at -1, PrevEN and DONE at -2, followed by three filler fields.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Estrutura IEC do elemento gráfico {@link IOPRAMPElement_V2}.
 */
public class IecStructImpl extends IecStruct {
    //Campos de entrada
    public DWORD Pulses = new DWORD(this);

    /**
     * Frequency is a DINT here but a DWORD in the first version.
     */
    public DINT Frequency = new DINT(this);

    public DWORD Time = new DWORD(this);

    public BYTE Steps = new BYTE(this);

    //bits ENTRADA e SAIDA
    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    public BOOL PrevEN = new BOOL(this);

    //bit SAIDA
    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 5);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @Override
    public String getName() {
        return "P_RAMP";
    }
}
