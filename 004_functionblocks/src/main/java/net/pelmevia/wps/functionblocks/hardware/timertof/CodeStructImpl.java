/*
 * Declares the argument layout of the TOF block: an ARG_FB DWORD, PT as input 0 and ET as output
 * 1, each a nested CODEVAR, plus an unannotated Instance.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR PT = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ET = inner(new CODEVAR());

    /**
     * Instance has no argument number or mode.
     */
    public CODEVAR Instance = inner(new CODEVAR());
    
    @Override
    public String getName() {
        return "TOF";
    }
}
