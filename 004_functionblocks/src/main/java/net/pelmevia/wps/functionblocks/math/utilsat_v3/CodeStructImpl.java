/*
 * Describes the SAT function's call arguments as a CodeStruct: three CODEVARV3 inputs at argument
 * indexes 0 to 2 and one CODEVARV3 output at index 3, each wrapped by inner, with getName
 * returning the fixed function name.
 */
package net.pelmevia.wps.functionblocks.math.utilsat_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * {@link CodeStruct} da função SAT, versão 3.
 *
 * @see CodeStruct
 * @see CodeStruct.CODEVARV3
 */
public class CodeStructImpl extends CodeStruct {

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Value = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Minimum = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Maximum = inner(new CODEVARV3());

  /**
   * Result is the only ARG_OUT field, so it holds the last index.
   */
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Result = inner(new CODEVARV3());

  @Override
  public String getName() {
    return "SAT";
  }

}
