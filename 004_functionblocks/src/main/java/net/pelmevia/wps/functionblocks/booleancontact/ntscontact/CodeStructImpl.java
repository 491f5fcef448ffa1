/*
 * Argument record for NTSCONTACT: a DWORD ARG_FB field, an ARG_IN variable numbered 0 and an
 * ARG_INST variable. The instance variable is what sets it apart from the NO and NC contact
 * records, which have none.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ntscontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Bit = inner(new CODEVAR());

    /**
     * Same instance mode as the toggle coil, which also pairs with a state record in
     * IecStructImpl.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "NTSCONTACT";
    }
}
