/*
 * Declares the USERMSG argument record: a CODEVARV3 input DATA numbered 0 and a BYTE input TYPE
 * numbered 1, then three unannotated BYTE members and a CODEVARV3 Instance.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usermsg;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() { return "USERMSG"; }
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 DATA=inner(new  CODEVARV3());
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE TYPE=new  BYTE(this);
    public BYTE _nu1=new  BYTE(this);
    public BYTE _nu2=new  BYTE(this);
    public BYTE _nu3=new  BYTE(this);
    /**
     * Wrapped by inner like DATA but given no argument number or mode.
     */
    public CODEVARV3 Instance=inner(new  CODEVARV3());
}
