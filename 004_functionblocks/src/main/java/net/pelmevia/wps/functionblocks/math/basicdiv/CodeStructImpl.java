package net.pelmevia.wps.functionblocks.math.basicdiv;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Declares the operand layout of the DIV block as annotated fields. There is a DWORD
 * function-block slot, CODEVAR inputs numbered 0 and 1, and a CODEVAR output numbered 2.
 */
public class CodeStructImpl extends CodeStruct {
  /**
   * FB carries an argument mode but no argument number. Its DWORD constructor receives this
   * struct.
   */
  @FieldArgMode(argmode = "ARG_FB") 
  public DWORD FB = new DWORD(this);
  
  @FieldArgNumber(argnumber = "0") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVAR Value1 = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "1") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVAR Value2 = inner(new CODEVAR());
  
  /**
   * Result is the only field in ARG_OUT mode.
   */
  @FieldArgNumber(argnumber = "2") 
  @FieldArgMode(argmode = "ARG_OUT") 
  public CODEVAR Result = inner(new CODEVAR());

  public String getName() {
    return "DIV";
  }
}
