/*
 * Declares the IEC-side data of MW_CamCalc: BYTE selectors, a WORD point count, three DWORD
 * fields, BOOL flags, and WORD table and error values. The argument numbers match the code-side
 * struct of this package.
 */
package net.pelmevia.wps.functionblocks.motion.MW_CamCalc;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
    @FieldArgNumber(argnumber = "0")
  public BYTE Master = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
  public BYTE Slave = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
  public WORD NumberOfPoints = new WORD(this);
  /**
   * These three DWORD fields have no argument number, although their names follow the code-side
   * inputs 4 to 6.
   */
  public DWORD dwAddrMasterPoints = new DWORD(this);
  public DWORD dwAddrSlavePoints = new DWORD(this);
  public DWORD dwAddrCurveType = new DWORD(this);

    @FieldArgNumber(argnumber = "7")
  public BYTE Periodic = new BYTE(this);

    @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

    /**
     * Done takes -2 here, the number MC_TorqueControl uses for InputTorque; Execute is -1 in both.
     */
    @FieldArgNumber(argnumber = "-2")
  public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
  public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "9")
  public BOOL Error = new BOOL(this);

  public BOOL PrevExecute = new BOOL(this);
  public BOOL _nu5 = new BOOL(this);
  public BOOL _nu6 = new BOOL(this);
  public BOOL _nu7 = new BOOL(this);

    /**
     * CamTable (2) is declared after the flags, so field order does not follow argument numbers.
     */
    @FieldArgNumber(argnumber = "2")
  public WORD CamTable = new WORD(this);

    @FieldArgNumber(argnumber = "10")
  public WORD ErrorID = new WORD(this);

    @FieldArgNumber(argnumber = "11")
  public WORD CamTableID = new WORD(this);

  @Override
  public String getName()
  {
    return "MW_CamCalc";
  }
}
