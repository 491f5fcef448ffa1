/*
 * Describes a MUL block's arguments for CodeStruct with CODEVARV3 fields. It declares no ARG_FB
 * field, so its only arguments are the numbered ones: Value1 and Value2 as inputs.
 */
package net.pelmevia.wps.functionblocks.math.basicmul_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value1 = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value2 = inner(new CODEVARV3());
    /**
     * Result takes number 2, after the two inputs. The numbers are annotation strings, so the
     * compiler does not check their order.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Result = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MUL";
    }
}
