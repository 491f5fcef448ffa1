/*
 * Declares the fields of the COMP_GE block for CodeStruct: a DWORD tagged ARG_FB and two CODEVAR
 * inputs tagged ARG_IN.
 */
package net.pelmevia.wps.functionblocks.compare.compge;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "0")
  public CODEVAR Value1 = inner(new CODEVAR());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "1")
  public CODEVAR Value2 = inner(new CODEVAR());

  /**
   * Returns the same name as the compge_v2, compge_v3 and compge_v4 structs, so only the package
   * tells them apart.
   */
  @Override
  public String getName() {
    return "COMP_GE";
  }
}
