/*
 * Declares the IEC-side fields of a block named USERFB as DWORD, BYTE and BOOL members of an
 * IecStruct subclass, each created with this as owner. EN and ENO are the only numbered fields,
 * and their numbers are negative. getName matches the USERFB name of this package's CodeStruct.
 */
package net.pelmevia.wps.functionblocks.module.userfb;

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

  /**
   * EN is numbered -1 and ENO -2; the remaining fields carry no annotation.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);

  public BOOL PREVEN = new BOOL(this);

  public BYTE $_NU1 = new BYTE(this);

  public BYTE $_NU2 = new BYTE(this);
  
  @Override
  public String getName() {
	  return "USERFB";
  }
}
