/*
 * Declares the argument layout of the function block named MUX as annotated public fields on a
 * CodeStruct subclass: one ARG_FB word and seventeen CODEVARV2 variables, each tagged with an
 * argument mode and an argument number. The sixteen ARG_IN inputs take numbers 0 through 15, and
 * the single ARG_OUT variable takes 16. The output number therefore follows directly after the
 * last input, giving one unbroken sequence.
 */
package net.pelmevia.wps.functionblocks.datatransfer.mux_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * The FB word is built with this as its constructor argument rather than through inner, and it
     * has no argument number, so its ARG_FB mode alone sets it apart from the numbered variables.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    
    /**
     * Each input's argument number equals the digit in its name, from Bit0 as 0 up to Bit15 as 15.
     * Renumbering one field without the others would leave a gap or a duplicate in the sequence 0
     * to 16.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit0 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit1 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit2 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit3 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit4 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit5 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit6 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit7 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit8 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit9 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit10 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit11 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit12 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit13 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "14")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit14 = inner(new CODEVARV2());
    
    @FieldArgNumber(argnumber = "15")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Bit15 = inner(new CODEVARV2());
    
    /**
     * Word0 is the only output, and its number 16 is one past Bit15's 15.
     */
    @FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Word0 = inner(new CODEVARV2());
    
    @Override
    public String getName() {
        return "MUX";
    }
}
