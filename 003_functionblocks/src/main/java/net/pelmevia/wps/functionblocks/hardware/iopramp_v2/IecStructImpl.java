/*
 * Declares the P_RAMP ST variables for this package. Only EN (-1) and DONE (-2) carry a
 * FieldArgNumber, so Pulses, Frequency, RampTime and Steps have no position here.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  @Override
  public String getName() {
    return "P_RAMP";
  }

  // ST variables
  public DWORD Pulses = new DWORD(this);
  /**
   * Frequency is a DINT, while Pulses and RampTime beside it are DWORD.
   */
  public DINT Frequency = new DINT(this);
  public DWORD RampTime = new DWORD(this);
  public BYTE Steps = new BYTE(this);
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  public BOOL PrevEN = new BOOL(this);
  @FieldArgNumber(argnumber = "-2")
  public BOOL DONE = new BOOL(this);
  public BOOL _nu1 = new BOOL(this, 5);
  public BYTE _nu2 = new BYTE(this);
  public BYTE _nu3 = new BYTE(this);
}
