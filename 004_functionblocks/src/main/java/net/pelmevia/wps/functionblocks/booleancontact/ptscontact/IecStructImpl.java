/*
 * Lays out the PTSCONTACT instance data as BOOL and BYTE fields owned by this struct; unlike the
 * v3 layout, its first BYTE is named PrevBit.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ptscontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  @FieldArgNumber(argnumber = "0")
  public BOOL Bit = new BOOL(this);

  public BOOL _nu1 = new BOOL(this, 7);

  public BOOL Q = new BOOL(this);

  public BOOL _nu2 = new BOOL(this, 7);

  public BYTE PrevBit = new BYTE(this);

  public BYTE _nu = new BYTE(this);

  /* (non-Javadoc)
   * @see net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct#getName()
   */
  @Override
  public String getName()
  {
    // Same name as the one this package's CodeStructImpl returns.
    return "PTSCONTACT";
  }
}
