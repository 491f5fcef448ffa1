/*
 * Maps the ILOADBOOL block's arguments onto fields. Group is a BYTE input numbered 0, the
 * CODEVARV3 fields Address and Bit are inputs 1 and 2, and Value is the output numbered 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iloadbool_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    /**
     * _nu1, _nu2 and _nu3 carry no argument annotations; they are three BYTEs between Group and
     * Address.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Address = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Bit = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "ILOADBOOL";
    }
}
