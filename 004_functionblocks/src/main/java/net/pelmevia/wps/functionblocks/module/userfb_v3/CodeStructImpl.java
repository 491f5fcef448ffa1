/*
 * Describes the USERFB code record as a WORD call index followed by two BYTE fields, each built
 * with this struct as owner in textual order.
 */
package net.pelmevia.wps.functionblocks.module.userfb_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct
{
  public WORD pouCallIndex = new WORD(this);
  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);

  @Override
  public String getName()
  {
    return "USERFB";
  }

  
}
