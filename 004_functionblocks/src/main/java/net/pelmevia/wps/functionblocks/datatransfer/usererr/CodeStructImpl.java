/*
 * Declares the USERERR code-side argument record: a CODEVARV2 input CODE numbered 0, a BYTE input
 * TYPE numbered 1, an FB word in ARG_FB mode and a CODEVARV2 Instance in ARG_INST mode.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usererr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "USERERR"; }
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB=new  WORD(this);
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 CODE=inner(new  CODEVARV2());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE TYPE=new  BYTE(this);
    /**
     * Has no argument number or mode annotation.
     */
    public BYTE _nu9=new  BYTE(this);
    @FieldArgMode(argmode="ARG_INST")
    public CODEVARV2 Instance=inner(new  CODEVARV2());
}
