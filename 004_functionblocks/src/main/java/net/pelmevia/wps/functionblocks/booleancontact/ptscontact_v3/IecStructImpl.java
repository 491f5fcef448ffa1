/*
 * Lays out the PTSCONTACT instance data as BOOL and BYTE fields owned by this struct; the field
 * list matches the NTSCONTACT v3 layout and only the returned name differs.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ptscontact_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  @FieldArgNumber(argnumber = "0")
  public BOOL BIT = new BOOL(this);

  public BOOL _nu1 = new BOOL(this, 7);

  public BOOL Q = new BOOL(this);

  public BOOL _nu2 = new BOOL(this, 7);

  public BYTE _nu3 = new BYTE(this);

  public BYTE _nu4 = new BYTE(this);

  /* (non-Javadoc)
   * @see net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct#getName()
   */
  @Override
  public String getName()
  {
    return "PTSCONTACT";
  }
}
