package net.pelmevia.wps.functionblocks.math.basicmod_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Declares the operand layout of the MOD block. There are two CODEVARV3 inputs, numbered 0 and 1,
 * and one CODEVARV3 output, numbered 2. There is no function-block field.
 */
public class CodeStructImpl extends CodeStruct {
  
  @FieldArgNumber(argnumber = "0") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVARV3 Value1 = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "1") 
  @FieldArgMode(argmode = "ARG_IN") 
  public CODEVARV3 Value2 = inner(new CODEVARV3());
  
  /**
   * Result is tagged ARG_OUT, and the two fields above it are inputs. All three are created
   * through inner(...).
   */
  @FieldArgNumber(argnumber = "2") 
  @FieldArgMode(argmode = "ARG_OUT") 
  public CODEVARV3 Result = inner(new CODEVARV3());

  public String getName() {
    return "MOD";
  }
}
