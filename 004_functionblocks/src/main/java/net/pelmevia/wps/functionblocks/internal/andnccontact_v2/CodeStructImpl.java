/*
 * Declares the ANDNCCONTACT block's code layout with a WORD FB field marked ARG_FB and one
 * CODEVARV2 input, Bit, taking argument number 0 in ARG_IN mode.
 */
package net.pelmevia.wps.functionblocks.internal.andnccontact_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB= new WORD(this);
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 Bit= inner(new CODEVARV2());
    
    public String getName() {return "ANDNCCONTACT";}        
}
