/*
 * Declares the IEC-side fields of a block named CALL as DWORD, BYTE and BOOL members of an
 * IecStruct subclass, each created with this as owner. Only EN and ENO carry argument numbers, -1
 * and -2 respectively.
 */
package net.pelmevia.wps.functionblocks.module.call_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  public DWORD $POUCALLINDEX = new DWORD(this);

  public DWORD $PC = new DWORD(this);

  public DWORD $USERSTACK = new DWORD(this);

  public DWORD $LRETOFFSET = new DWORD(this);

  public DWORD $LVOLOFFSET = new DWORD(this);

  public DWORD $LVOLZEROINITOFFSET = new DWORD(this);

  public DWORD $LUSERFBOFFSET = new DWORD(this);

  public BYTE $USERFBCALLED = new BYTE(this);

  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);

  public BOOL PREVEN = new BOOL(this);

  public BYTE $_NU1 = new BYTE(this);

  public BYTE $_NU2 = new BYTE(this);
  
  /**
   * Like the other DWORD fields this one has no annotation and therefore no argument number; it is
   * declared last, after the two BYTE fields.
   */
  public DWORD $CURRENTPOUCALLINDEX = new DWORD(this);

  @Override
  public String getName() {
	  return "CALL";
  }
}
