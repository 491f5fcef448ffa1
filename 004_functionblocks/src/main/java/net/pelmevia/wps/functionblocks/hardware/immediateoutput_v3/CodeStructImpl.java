/*
 * Encodes the third immediate-output version, laid out like v2 with a WORD FB and one filler byte
 * after Destination, but with Source built from CODEVARV3.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateoutput_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link ImmediateOutputElement_V3}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Source = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Destination = new BYTE(this);

    //byte não utilizado
    private BYTE _nu9 = new BYTE(this);

    @Override
    public String getName() {
        // Same name as in v2; the two structs differ only in the type of Source.
        return "IMMEDIATEOUPUT";
    }
}
