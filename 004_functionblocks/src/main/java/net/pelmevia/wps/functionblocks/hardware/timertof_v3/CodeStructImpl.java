/*
 * Declares the "TOF" code structure as annotated fields: a WORD tagged ARG_FB, CODEVARV2 entries
 * for input argument 0, output argument 2 and the ARG_INST role, and a WORD input for argument 1.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "TOF";
  }

  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 PT = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 ET = inner(new CODEVARV2());

  /**
   * Numbered 1 although it is declared after argument 2, so the numbering does not follow
   * declaration order.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD wTIMEBASE = new WORD(this);

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV2 Instance = inner(new CODEVARV2());

}
