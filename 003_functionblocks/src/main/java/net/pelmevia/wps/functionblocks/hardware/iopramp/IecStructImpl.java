/*
 * Declares the P_RAMP ST variables for this package. Pulses, Frequency, RampTime and Steps are
 * tagged 0 to 3, matching the CODEVAR inputs of the same name in this package's CodeStructImpl.
 */
package net.pelmevia.wps.functionblocks.hardware.iopramp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  @Override
  public String getName() {
    return "P_RAMP";
  }

  // ST variables
  @FieldArgNumber(argnumber = "0")
  public DWORD Pulses = new DWORD(this);
  @FieldArgNumber(argnumber = "1")
  public DWORD Frequency = new DWORD(this);
  @FieldArgNumber(argnumber = "2")
  public DWORD RampTime = new DWORD(this);
  @FieldArgNumber(argnumber = "3")
  public BYTE Steps = new BYTE(this);
  /**
   * EN at -1 and DONE at -2 use negative numbers, keeping them apart from positions 0 to 3. PRVEN
   * and _nu1 have no number.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  public BOOL PRVEN = new BOOL(this);
  @FieldArgNumber(argnumber = "-2")
  public BOOL DONE = new BOOL(this);
  public BOOL _nu1 = new BOOL(this, 5);

}
