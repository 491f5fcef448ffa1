/*
 * Lays out the ILOADBOOL block's fields. FB is marked ARG_FB with no argument number. Group is
 * input 0, the CODEVAR fields Address and Bit are inputs 1 and 2, and Value is output 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iloadbool;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    /**
     * _nu1 to _nu3 have no annotations; with Group they make four BYTE fields ahead of the first
     * CODEVAR field.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Address = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Bit = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ILOADBOOL";
    }
}
