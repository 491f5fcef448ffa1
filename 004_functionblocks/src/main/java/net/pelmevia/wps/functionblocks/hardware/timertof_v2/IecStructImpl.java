/*
 * Declares the "TOF" IEC structure as typed fields. PT and ET map to arguments 0 and 2, and IN and
 * Q map to the negative numbers -1 and -2. No field here maps argument 1.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  @Override
  public String getName() {
    return "TOF";
  }

  @FieldArgNumber(argnumber = "0")
  public DWORD PT = new DWORD(this);

  @FieldArgNumber(argnumber = "2")
  public DWORD ET = new DWORD(this);

  @FieldArgNumber(argnumber = "-1")
  public BOOL IN = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL Q = new BOOL(this);

  /**
   * This field and the ones after it have no number annotation, so they bind no argument.
   */
  public BOOL PrevIN = new BOOL(this);

  public BOOL _nu1 = new BOOL(this, 5);

  public BYTE _nu2 = new BYTE(this);

  public WORD PrevTick = new WORD(this);

  public DWORD dwTICK = new DWORD(this);
}
