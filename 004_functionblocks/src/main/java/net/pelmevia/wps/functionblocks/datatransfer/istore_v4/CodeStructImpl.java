/*
 * ISTORE argument record without an FB field: Group and DataType lead as arguments 0 and 1,
 * followed by two unannotated bytes, then CODEVARV3 Address and Value as arguments 2 and 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istore_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE DataType = new BYTE(this);


    /**
     * align1_ and align2_ take no argument index; arguments 0 to 3 map only onto the four
     * annotated fields.
     */
    public BYTE align1_ = new BYTE(this);

    public BYTE align2_ = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Address = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value= inner(new CODEVARV3());

    @Override
    public String getName() {
        return "ISTORE";
    }
}
