/*
 * Declares the argument list of the block named EPOCH_TO_DATETIME. It has one CODEVARV3 input,
 * Epoch, at argument position 0, and seven CODEVARV3 outputs at positions 1 to 7, each created
 * through inner.
 */
package net.pelmevia.wps.functionblocks.conversion.todatetime_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "EPOCH_TO_DATETIME";
  }

  //Inputs
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Epoch = inner(new CODEVARV3());

  //Outputs
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Second = inner(new CODEVARV3());
  /**
   * The outputs run Second, Minute, Hour, Day, Month, Year at positions 1 to 6, the same order in
   * which D2E takes its inputs at positions 0 to 5. WeekDay at 7 has no counterpart among those
   * inputs.
   */
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Minute = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Hour = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Day = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Month = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Year = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 WeekDay = inner(new CODEVARV3());

}
