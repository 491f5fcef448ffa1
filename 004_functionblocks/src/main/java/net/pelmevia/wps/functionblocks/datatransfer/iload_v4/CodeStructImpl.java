/*
 * Declares the argument layout of the ILOAD block as CodeStruct fields. The annotations number the
 * arguments: Group, DataType and Address are inputs 0 to 2, and Value is output 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.iload_v4;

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
     * align1 and align2 have no argument number or mode, so no block argument maps to them.
     */
    public BYTE align1 = new BYTE(this);

    public BYTE align2 = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Address = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Value = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "ILOAD";
    }
}
