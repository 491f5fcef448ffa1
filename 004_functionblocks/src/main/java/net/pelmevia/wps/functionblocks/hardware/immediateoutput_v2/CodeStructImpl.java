/*
 * Encodes the second immediate-output version: compared with the first, FB shrinks to a WORD,
 * Source uses CODEVARV2, and a single private filler byte follows Destination.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateoutput_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link ImmediateOutputElement_V2}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Source = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Destination = new BYTE(this);

    //byte não utilizado
    private BYTE _nu9 = new BYTE(this);

    @Override
    public String getName() {
        return "IMMEDIATEOUPUT";
    }
}
