/*
 * Declares the "TOF" code structure as annotated fields: CODEVARV3 entries for input argument 0,
 * output argument 2 and the ARG_INST role, and a BYTE input for argument 1. No field is tagged
 * ARG_FB.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "TOF";
  }

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 PT = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 ET = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE TIMEBASE = new BYTE(this);

  /**
   * These three BYTE fields have no annotations. They bind no argument and sit between TIMEBASE
   * and Instance in declaration order.
   */
  public BYTE align1_ = new BYTE(this);
  public BYTE align2_ = new BYTE(this);
  public BYTE align3_ = new BYTE(this);

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV3 Instance = inner(new CODEVARV3());

}
