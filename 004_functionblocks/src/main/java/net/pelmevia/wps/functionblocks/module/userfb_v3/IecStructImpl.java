/*
 * Lays out the USERFB instance record: EN, ENO and INIT are each followed by an unannotated field,
 * and a BYTE ends the record.
 */
package net.pelmevia.wps.functionblocks.module.userfb_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  /**
   * EN and ENO are the only fields here with argument numbers, -1 and -2.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  public BOOL $_NU1 = new BOOL(this, 7);
  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);
  public BOOL $_NU2 = new BOOL(this, 7);

  /**
   * INIT takes no argument number, so it is not tied to a call argument.
   */
  public BOOL INIT = new BOOL(this);
  public BOOL $_NU3 = new BOOL(this, 7);
  public BYTE $_NU4 = new BYTE(this);

  @Override
  public String getName()
  {
    return "USERFB";
  }
}
