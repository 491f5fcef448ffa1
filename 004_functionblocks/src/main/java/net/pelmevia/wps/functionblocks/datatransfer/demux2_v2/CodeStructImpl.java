/*
 * Declares the argument layout of a function block whose getName reports "DEMUX2": one field
 * tagged "ARG_FB", one input tagged "ARG_IN" with argument number 0, and thirty-two outputs tagged
 * "ARG_OUT" with argument numbers 1 through 32. Every input and output is a CODEVARV2 built
 * through the inherited inner helper. The "ARG_FB" field is instead a WORD handed this instance.
 * The class holds only these declarations and the name, with no logic that reads or writes the
 * fields.
 */
package net.pelmevia.wps.functionblocks.datatransfer.demux2_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Extending CodeStruct supplies the inner helper used by the field initializers below. This
 * subclass adds only annotated fields and the getName override.
 */
public class CodeStructImpl extends CodeStruct {
    
    /**
     * Unlike every other field here, this one has no FieldArgNumber annotation and is constructed
     * directly with this rather than through inner. It therefore stands outside the 0 to 32
     * argument numbering.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    
    /**
     * The single input takes argument number 0, which is why the output numbering begins at 1.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVARV2 Word0 = inner(new CODEVARV2());
    
    /**
     * Output numbers are offset by one from the field suffix: Bit0 is argument 1, so any BitN is
     * argument N plus 1.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVARV2 Bit0 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVARV2 Bit1 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVARV2 Bit2 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVARV2 Bit3 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVARV2 Bit4 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVARV2 Bit5 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVARV2 Bit6 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVARV2 Bit7 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVARV2 Bit8 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVARV2 Bit9 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "11")
    public CODEVARV2 Bit10 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "12")
    public CODEVARV2 Bit11 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "13")
    public CODEVARV2 Bit12 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "14")
    public CODEVARV2 Bit13 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "15")
    public CODEVARV2 Bit14 = inner(new CODEVARV2());
    
    /**
     * Bit15 is argument 16, the last of the first sixteen outputs. Bit16 below starts the next
     * sixteen at argument 17.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "16")
    public CODEVARV2 Bit15 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "17")
    public CODEVARV2 Bit16 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "18")
    public CODEVARV2 Bit17 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "19")
    public CODEVARV2 Bit18 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "20")
    public CODEVARV2 Bit19 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "21")
    public CODEVARV2 Bit20 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "22")
    public CODEVARV2 Bit21 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "23")
    public CODEVARV2 Bit22 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "24")
    public CODEVARV2 Bit23 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "25")
    public CODEVARV2 Bit24 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "26")
    public CODEVARV2 Bit25 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "27")
    public CODEVARV2 Bit26 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "28")
    public CODEVARV2 Bit27 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "29")
    public CODEVARV2 Bit28 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "30")
    public CODEVARV2 Bit29 = inner(new CODEVARV2());
    
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "31")
    public CODEVARV2 Bit30 = inner(new CODEVARV2());
    
    /**
     * Bit31 takes argument 32, the highest number in this class, so the outputs fill 1 through 32
     * with each number used exactly once.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "32")
    public CODEVARV2 Bit31 = inner(new CODEVARV2());
    
    /**
     * Returns the fixed string "DEMUX2" regardless of what the fields hold.
     */
    @Override
    public String getName() {
        return "DEMUX2";
    }
}
