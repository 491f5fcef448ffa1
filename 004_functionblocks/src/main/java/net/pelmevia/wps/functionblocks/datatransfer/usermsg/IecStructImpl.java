/*
 * Declares the USERMSG IEC-side record, in which EN and ENO are tagged with the negative argument
 * numbers -1 and -2 and the remaining BOOL and BYTE members carry no annotation.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usermsg;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    public String getName() { return "USERMSG"; }
    @FieldArgNumber(argnumber="-1")
    public BOOL EN=new  BOOL(this);
    public BOOL _nu1=new  BOOL(this,7);
    @FieldArgNumber(argnumber="-2")
    public BOOL ENO=new  BOOL(this);
    public BOOL _nu2=new  BOOL(this,7);
    public BYTE PrevEN=new  BYTE(this);
    public BYTE _nu3=new  BYTE(this);
}
