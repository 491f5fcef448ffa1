/*
 * Declares the SEL block's arguments as annotated CODEVARV2 fields numbered 0 to 3, with Selector
 * first and Result, the only ARG_OUT slot, last.
 */
package net.pelmevia.wps.functionblocks.datatransfer.sel_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * The ARG_FB field is a WORD bound to this and carries no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Selector = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value0 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value1 = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Result = inner(new CODEVARV2());

    /**
     * Empty body: every field is set by its initializer, and Java runs those in declaration order
     * before this body.
     */
    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "SEL";
    }
}
