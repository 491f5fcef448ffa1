/*
 * Declares a USERERR argument record holding a WORD input CODE as argument 0 and a BYTE input TYPE
 * as argument 1, both constructed with this record as owner.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usererr_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "USERERR"; }
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public WORD CODE=new  WORD(this);
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE TYPE=new  BYTE(this);
    /**
     * Carries no argument annotation.
     */
    public BYTE _nu1=new  BYTE(this);
}
