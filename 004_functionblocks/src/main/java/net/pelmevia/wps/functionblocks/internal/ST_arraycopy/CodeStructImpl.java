/*
 * Declares the code layout of the ST_ARRAYCOPY block: a DWORD FB field in ARG_FB mode, five
 * variables bound to argument numbers, and two WORD fields SIZE_SRC and SIZE_DST marked ARG_LOCAL
 * with no argument number.
 */
package net.pelmevia.wps.functionblocks.internal.ST_arraycopy;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{
    @FieldArgMode(argmode="ARG_FB")
    public DWORD FB= new DWORD(this);
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVAR VAR_SRC= inner(new CODEVAR());
    
    /**
     * Result carries argument number 4 though declared second, so argument numbering does not
     * follow declaration order: VAR_SRC, POS_SRC, POS_DST and LEN take 0 to 3.
     */
    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVAR Result= inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVAR POS_SRC= inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVAR POS_DST= inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVAR LEN= inner(new CODEVAR());
    
    @FieldArgMode(argmode="ARG_LOCAL")
    public WORD SIZE_SRC=new WORD(this);
    
    @FieldArgMode(argmode="ARG_LOCAL")
    public WORD SIZE_DST=new WORD(this);
    
    public String getName() {return "ST_ARRAYCOPY";}            
}
