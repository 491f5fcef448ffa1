/*
 * Describes the ILOADBOOL argument layout with a WORD field marked ARG_FB and no argument number.
 * Group is input 0, the CODEVARV2 fields Address and Bit are inputs 1 and 2, and Value is output
 * 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iloadbool_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    /**
     * _nu1 is the only unannotated BYTE between Group and Address.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Address = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Value = inner(new CODEVARV2());


    @Override
    public String getName() {
        return "ILOADBOOL";
    }
}
