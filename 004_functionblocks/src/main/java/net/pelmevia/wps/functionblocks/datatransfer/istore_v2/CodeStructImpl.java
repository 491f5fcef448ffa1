/*
 * ISTORE argument record matching the older one, except that FB is a WORD and CODEVARV2 replaces
 * CODEVAR for Address and Value.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istore_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE DataType = new BYTE(this);


    /**
     * No unannotated bytes sit between DataType and Address here, unlike the older record.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Address = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value= inner(new CODEVARV2());

    @Override
    public String getName() {
        return "ISTORE";
    }
}
