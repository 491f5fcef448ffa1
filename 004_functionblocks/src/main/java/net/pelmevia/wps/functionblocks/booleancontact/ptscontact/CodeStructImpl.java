/*
 * Declares the code-side arguments of the PTSCONTACT block: a DWORD function-block field, an input
 * Bit numbered 0 and an Instance field, with modes given as annotation strings and Bit and
 * Instance passed through the inherited inner call.
 */
package net.pelmevia.wps.functionblocks.booleancontact.ptscontact;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Bit = inner(new CODEVAR());

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());

  /* (non-Javadoc)
   * @see net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct#getName()
   */
  @Override
  public String getName()
  {
    return "PTSCONTACT";
  }
}
