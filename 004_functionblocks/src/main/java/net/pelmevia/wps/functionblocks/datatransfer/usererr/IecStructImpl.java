/*
 * Declares the USERERR IEC-side record of BOOL and BYTE members, where EN and ENO take the
 * negative argument numbers -1 and -2 rather than a zero-based position.
 */
package net.pelmevia.wps.functionblocks.datatransfer.usererr;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    public String getName() { return "USERERR"; }
    @FieldArgNumber(argnumber="-1")
    public BOOL EN=new  BOOL(this);
    /**
     * Built with a second constructor argument of 7, unlike EN.
     */
    public BOOL _nu1=new  BOOL(this,7);
    @FieldArgNumber(argnumber="-2")
    public BOOL ENO=new  BOOL(this);
    public BOOL _nu2=new  BOOL(this,7);
    public BYTE PrevEN=new  BYTE(this);
    public BYTE _nu3=new  BYTE(this);
}
