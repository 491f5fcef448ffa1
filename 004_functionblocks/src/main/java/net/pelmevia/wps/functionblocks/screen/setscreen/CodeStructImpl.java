/*
 * Describes the SETSCREEN call arguments: one input, NUMBER, numbered 0 to match Number in this
 * package's IecStructImpl, plus the block reference and the instance, which have a mode but no
 * number.
 */
package net.pelmevia.wps.functionblocks.screen.setscreen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "SETSCREEN";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NUMBER = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
