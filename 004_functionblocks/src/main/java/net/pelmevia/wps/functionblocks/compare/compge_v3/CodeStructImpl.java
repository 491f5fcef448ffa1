/*
 * Declares the fields of the COMP_GE block for CodeStruct: two ARG_IN inputs of type CODEVARV3
 * and, unlike the other COMP_GE structs, no ARG_FB field.
 */
package net.pelmevia.wps.functionblocks.compare.compge_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "0")
  public CODEVARV3 Value1 = inner(new CODEVARV3());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "1")
  public CODEVARV3 Value2 = inner(new CODEVARV3());

  /**
   * Returns the name shared by all four COMP_GE structs.
   */
  @Override
  public String getName() {
    return "COMP_GE";
  }
}
