/*
 * Declares the argument list of the block named D2E: six CODEVARV3 inputs at positions 0 to 5 and
 * one CODEVARV3 output, Result, at position 6.
 */
package net.pelmevia.wps.functionblocks.conversion.toepoch_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "D2E";
  }

  //Inputs
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Second = inner(new CODEVARV3());
  /**
   * Each input here sits one position below the EPOCH_TO_DATETIME output of the same name, since
   * both follow the same Second-to-Year order. For example, Minute is 1 here and 2 there; there is
   * no WeekDay input.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Minute = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Hour = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Day = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Month = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Year = inner(new CODEVARV3());

  //Outputs
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Result = inner(new CODEVARV3());
}
