/*
 * Describes the code-side arguments of the MW_CamCalc block as numbered slots 0 to 11. Each slot
 * pairs with the same-numbered field of the IEC struct. Master, Slave and CamTable are in-out, the
 * point data, CurveType and Periodic are inputs, and Busy, Error, ErrorID and CamTableID are
 * outputs. Value slots here are CODEVARV2, not the CODEVARV3 used by MC_TorqueControl.
 */
package net.pelmevia.wps.functionblocks.motion.MW_CamCalc;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
  /**
   * This is the only field shown with mode ARG_FB, and it has no argument number.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Master = new BYTE(this); 

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Slave = new BYTE(this); 

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public CODEVARV2 CamTable = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 NumberOfPoints = inner(new CODEVARV2());

  /**
   * MasterPoints, SlavePoints and CurveType (4 to 6) are inputs here, yet the IEC struct gives no
   * field those numbers.
   */
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 MasterPoints = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 SlavePoints = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 CurveType = inner(new CODEVARV2());

  /**
   * Periodic is a plain BYTE, not a wrapped slot, matching the BYTE numbered 7 on the IEC side.
   */
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Periodic = new BYTE(this); 

  public BYTE _nu1 = new BYTE(this); 

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 Busy = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 Error = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 ErrorID = inner(new CODEVARV2());

  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 CamTableID = inner(new CODEVARV2());

  /**
   * Instance has only a mode, so it falls outside the numbered arguments 0 to 11.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV2 Instance = inner(new CODEVARV2());

  @Override
  public String getName()
  {
    return "MW_CamCalc";
  }
}
