/*
 * Encodes the immediate-output element: an FB double word, Source as argument 0, a Destination
 * byte as argument 1 and three private filler bytes.
 */
package net.pelmevia.wps.functionblocks.hardware.immediateoutput;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estrutura com a codificação para o elemento gráfico {@link ImmediateOutputElement}.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode     = "ARG_IN")
    public CODEVAR Source     = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode     = "ARG_IN")
    public BYTE Destination   = new BYTE(this);

    //bytes não utilizados
    private BYTE _nu1         = new BYTE(this);

    private BYTE _nu2         = new BYTE(this);
    private BYTE _nu3         = new BYTE(this);

    @Override
    public String getName() {
        // Same literal as in the v2, v3 and v4 packages.
        return "IMMEDIATEOUPUT";
    }
}
