/*
 * Declares the fields of the COMP_EQ block for CodeStruct, with the same DWORD FB field and
 * CODEVAR inputs as the struct in the compeq package.
 */
package net.pelmevia.wps.functionblocks.compare.compeq_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  /**
   * FB receives this directly, while each input goes through inner instead.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "0")
  public CODEVAR Value1 = inner(new CODEVAR());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "1")
  public CODEVAR Value2 = inner(new CODEVAR());

  @Override
  public String getName() {
    return "COMP_EQ";
  }
}
