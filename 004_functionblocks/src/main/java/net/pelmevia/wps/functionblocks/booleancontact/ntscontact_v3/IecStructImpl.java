/*
 * Lays out the NTSCONTACT instance data as public BOOL and BYTE fields, each built with this
 * struct as owner; its name matches the CodeStructImpl in the same package.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ntscontact_v3;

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
    return "NTSCONTACT";
  }
}
