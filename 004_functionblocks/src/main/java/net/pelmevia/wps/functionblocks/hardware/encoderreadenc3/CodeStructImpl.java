/*
 * Describes the code-side argument layout of the READENC3 block: one byte input at argument 0 and
 * two CODEVAR outputs at arguments 1 and 2. Each public field is tagged with its argument number
 * and mode.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Source = new BYTE(this);

    /**
     * The three _nu bytes carry no annotations, so they take no argument number or mode.
     */
    private BYTE _nu1 = new BYTE(this);

    private BYTE _nu2 = new BYTE(this);

    private BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Delta = inner(new CODEVAR());

    @Override
    public String getName() {
        return "READENC3";
    }
}
