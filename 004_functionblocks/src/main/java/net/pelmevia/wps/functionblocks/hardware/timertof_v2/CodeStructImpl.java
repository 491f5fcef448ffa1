/*
 * Declares the "TOF" code structure as annotated fields, where FieldArgNumber gives a field a
 * block argument number and FieldArgMode tags its role (ARG_FB, ARG_IN, ARG_OUT or ARG_INST).
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "TOF";
  }

  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR PT = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ET = inner(new CODEVAR());

  /**
   * Numbered 1 although it is declared after argument 2, so the argument numbers do not follow
   * field order.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD wTIMEBASE = new WORD(this);
  /**
   * Like _nu2, this field has no annotation, so it binds no argument.
   */
  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());
}
