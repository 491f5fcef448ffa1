/*
 * Declares the P_RAMP arguments for this package: FB and Instance marked only by mode, a BYTE
 * OutputNumber at position 0, and four CODEVAR inputs at positions 1 to 4.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "P_RAMP";
  }

  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());

  /**
   * OutputNumber is a plain BYTE built with new BYTE(this) rather than through inner, unlike the
   * other four inputs. The three BYTEs after it, _nu1 to _nu3, carry neither annotation.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE OutputNumber = new BYTE(this);

  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);
  public BYTE _nu3 = new BYTE(this);

  /**
   * Because OutputNumber holds position 0, Pulses, Frequency, RampTime and Steps take positions 1
   * to 4 in declaration order.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Pulses = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Frequency = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR RampTime = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Steps = inner(new CODEVAR());
}
