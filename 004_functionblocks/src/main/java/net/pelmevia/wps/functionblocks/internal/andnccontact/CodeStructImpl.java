/*
 * Declares the ANDNCCONTACT block's code layout: a DWORD FB field in ARG_FB mode and a single
 * input variable, Bit, bound to argument number 0.
 */
package net.pelmevia.wps.functionblocks.internal.andnccontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgMode(argmode="ARG_FB")
    public DWORD FB= new DWORD(this);
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVAR Bit= inner(new CODEVAR());
    
    public String getName() {return "ANDNCCONTACT";}        
}
