/*
 * Lays out the USERFB instance record. Seven DWORD fields and a BYTE come first, then EN and ENO
 * with argument numbers -1 and -2, then PREVEN, two BYTEs and a closing DWORD, all built in
 * textual order.
 */
package net.pelmevia.wps.functionblocks.module.userfb_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  /**
   * The DWORDs and the BYTE after them carry no argument numbers.
   */
  public DWORD $POUCALLINDEX = new DWORD(this);
  public DWORD $PC = new DWORD(this);
  public DWORD $USERSTACK  = new DWORD(this);
  public DWORD $LRETOFFSET = new DWORD(this);
  public DWORD $LVOLOFFSET = new DWORD(this);
  public DWORD $LVOLZEROINITOFFSET = new DWORD(this);
  public DWORD $LUSERFBOFFSET = new DWORD(this);
  public BYTE $USERFBCALLED  = new BYTE(this);

  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);
  public BOOL PREVEN = new BOOL(this);
  public BYTE $_NU1 = new BYTE(this);
  public BYTE $_NU2 = new BYTE(this);
  /**
   * This DWORD sits last, after EN, ENO and the BYTE fields, so fields added after it leave the
   * earlier ones in place.
   */
  public DWORD $CURRENTPOUCALLINDEX = new DWORD(this);

  @Override
  public String getName()
  {
    return "USERFB";
  }
}
