/*
 * Declares a USERERR argument record with two inputs, a CODEVARV3 CODE wrapped by inner as
 * argument 0 and a BYTE TYPE as argument 1, followed by three unannotated BYTE members.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usererr_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "USERERR"; }
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 CODE=inner(new  CODEVARV3());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE TYPE=new  BYTE(this);
    public BYTE _nu1=new  BYTE(this);
    public BYTE _nu2=new  BYTE(this);
    public BYTE _nu3=new  BYTE(this);
}
