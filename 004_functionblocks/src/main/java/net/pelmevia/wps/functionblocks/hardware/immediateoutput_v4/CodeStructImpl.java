/*
 * Encodes the fourth immediate-output version with exactly the first package's layout: DWORD FB,
 * CODEVAR Source as argument 0, Destination byte as argument 1, three private filler bytes.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateoutput_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link net.pelmevia.wps.functionblocks.hardware.immediateoutput_v4.ImmediateOutputElement_V4}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Source = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Destination = new BYTE(this);

    //bytes não utilizados
    private BYTE _nu1 = new BYTE(this);

    /**
     * The three filler bytes are private and never read here; their only effect comes from being
     * constructed with this as owner.
     */
    private BYTE _nu2 = new BYTE(this);
    private BYTE _nu3 = new BYTE(this);

    @Override
    public String getName() {
        return "IMMEDIATEOUPUT";
    }
}
