/*
 * Describes the ISTORE argument record for the oldest variant as annotated fields: a DWORD FB
 * marked ARG_FB, then Group, DataType, Address and Value bound to arguments 0 to 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istore;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE DataType = new BYTE(this);


    /**
     * _nu1 and _nu2 carry no argument annotations, so no argument index maps onto them; they sit
     * between DataType and Address.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Address = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value= inner(new CODEVAR());

    @Override
    public String getName() {
        return "ISTORE";
    }
}
