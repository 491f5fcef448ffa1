/*
 * Declares the P_RAMP arguments for this package: a DWORD marked ARG_FB, four CODEVAR inputs
 * Pulses, Frequency, RampTime and Steps at positions 0 to 3, and a CODEVAR marked ARG_INST.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "P_RAMP";
  }

  /**
   * FB and Instance carry a mode but no FieldArgNumber, so they take none of the numbered
   * positions 0 to 3.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Pulses = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Frequency = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR RampTime = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Steps = inner(new CODEVAR());

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());
}
