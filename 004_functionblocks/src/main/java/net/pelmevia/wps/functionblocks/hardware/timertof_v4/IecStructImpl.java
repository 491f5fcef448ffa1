/*
 * Declares the "TOF" IEC structure as typed fields. The WORD fields PT and ET bind arguments 0 and
 * 2, and the BOOL fields IN and Q bind -1 and -2. The BOOL and WORD fields without annotations
 * bind no argument.
 */
package net.pelmevia.wps.functionblocks.hardware.timertof_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  
  @Override
  public String getName() {
    return "TOF";
  }

  @FieldArgNumber(argnumber = "0")
  public WORD PT = new WORD(this);

  @FieldArgNumber(argnumber = "2")
  public WORD ET = new WORD(this);
  
  @FieldArgNumber(argnumber = "-1")
  public BOOL IN = new BOOL(this);

  public BOOL _nu1 = new BOOL(this, 7);

  @FieldArgNumber(argnumber = "-2")
  public BOOL Q = new BOOL(this);

  public BOOL _nu2 = new BOOL(this, 7);
  public WORD tick = new WORD(this);
}
