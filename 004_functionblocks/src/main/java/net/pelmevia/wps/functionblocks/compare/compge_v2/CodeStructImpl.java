/*
 * Declares the fields of the COMP_GE block for CodeStruct: an ARG_FB field of type WORD rather
 * than DWORD, and two ARG_IN inputs of type CODEVARV2.
 */
package net.pelmevia.wps.functionblocks.compare.compge_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);

  /**
   * The inputs are ordered by FieldArgNumber: Value1 is argument 0 and Value2 is argument 1.
   */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "0")
  public CODEVARV2 Value1 = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "1")
  public CODEVARV2 Value2 = inner(new CODEVARV2());

  @Override
  public String getName() {
    return "COMP_GE";
  }
}
