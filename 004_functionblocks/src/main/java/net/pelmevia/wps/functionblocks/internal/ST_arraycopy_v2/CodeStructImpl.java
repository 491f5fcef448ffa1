/*
 * Declares the code layout of the ST_ARRAYCOPY block with a WORD FB field in ARG_FB mode, five
 * CODEVARV2 variables bound to argument numbers 0 to 4 in ARG_IN or ARG_OUT mode, and two WORD
 * fields, SIZE_SRC and SIZE_DST, marked ARG_LOCAL.
 */
package net.pelmevia.wps.functionblocks.internal.ST_arraycopy_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB= new WORD(this);
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 VAR_SRC= inner(new CODEVARV2());
    
    /**
     * The only output, Result, is argument 4; the inputs VAR_SRC, POS_SRC, POS_DST and LEN hold 0,
     * 1, 2 and 3 although they are declared around it.
     */
    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 Result= inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 POS_SRC= inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 POS_DST= inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 LEN= inner(new CODEVARV2());
    
    @FieldArgMode(argmode="ARG_LOCAL")
    public WORD SIZE_SRC=new WORD(this);
    
    @FieldArgMode(argmode="ARG_LOCAL")
    public WORD SIZE_DST=new WORD(this);
    
    public String getName() {return "ST_ARRAYCOPY";}            
}
