/*
 * Declares the argument layout of the SEL block through annotated fields: three ARG_IN slots
 * numbered 0 to 2 feed one ARG_OUT slot numbered 3, and getName supplies the fixed label.
 */
package net.pelmevia.wps.functionblocks.datatransfer.sel;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Has a mode but no argument number, so it stays outside the 0 to 3 numbering; it takes this
     * directly instead of going through inner.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Selector = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value0 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value1 = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Result = inner(new CODEVAR());

    /**
     * Empty body, so every field is set by its initializer alone.
     */
    public CodeStructImpl() {
        
    }

    @Override
    public String getName() {
        return "SEL";
    }
    
}
