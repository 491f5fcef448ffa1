/*
 * ISTOREBOOL record in which FB is a WORD, only one unannotated byte follows Group, and Address,
 * Bit and Value are CODEVARV2 fields bound to arguments 1 to 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istorebool_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * FB has a mode but no argument number, so it is not one of the four indexed arguments.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    /**
     * Only this single unannotated byte separates Group from Address, where the older record has
     * three.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Address = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "ISTOREBOOL";
    }
}
