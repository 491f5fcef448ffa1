/*
 * Declares the operand layout of the ADD block. A WORD-typed function-block slot is followed by
 * two CODEVARV2 inputs, numbered 0 and 1, and one CODEVARV2 output, numbered 2.
 */
package net.pelmevia.wps.functionblocks.math.basicadd_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  /**
   * The FB slot has only an argument mode and no argument number. Its WORD constructor receives
   * this struct.
   */
  @FieldArgMode(argmode = "ARG_FB") 
  public WORD FB = new WORD(this);
  
  /**
   * The order of the two annotations on a field has no effect in Java. Only their values matter.
   */
  @FieldArgNumber(argnumber = "0") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVARV2 Value1 = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "1") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVARV2 Value2 = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "2") 
  @FieldArgMode(argmode = "ARG_OUT") 
  public CODEVARV2 Result = inner(new CODEVARV2());

  public String getName() {
    return "ADD";
  }
}
