/*
 * Declares the argument record of the MW_CamCalc block. Master, Slave and CamTable are in-out;
 * Periodic, NumberOfPoints, MasterPoints, SlavePoints and CurveType are inputs; and Busy, Error,
 * ErrorID and CamTableID are outputs. Argument numbers run from 0 to 11, and getName returns the
 * PLC-side name.
 */
package net.pelmevia.wps.functionblocks.motion.MW_CamCalc_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB;
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Master;
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Slave;
  /**
   * Periodic is numbered 7, between CurveType (6) and Busy (8), although it is declared before
   * CamTable (2), so argument numbers here do not follow declaration order.
   */
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Periodic;
  /**
   * _nu1 has no annotations and therefore no argument number or mode, yet the constructor builds
   * it like the other BYTE fields.
   */
  public BYTE _nu1;
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public CODEVAR CamTable;
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR NumberOfPoints;
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR MasterPoints;
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR SlavePoints;
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR CurveType;
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Busy;
  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error;
  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID;
  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR CamTableID;
  /**
   * Like FB, Instance carries only a mode, here ARG_INST, and no argument number.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance;

  /**
   * The four BYTE fields and the DWORD take this record as their constructor argument, and the ten
   * CODEVAR fields are passed through inner(), all in declaration order.
   */
  public CodeStructImpl() {

    FB = new DWORD(this);
    Master = new BYTE(this);
    Slave = new BYTE(this);
    Periodic = new BYTE(this);
    _nu1 = new BYTE(this);
    CamTable = inner(new CODEVAR());
    NumberOfPoints = inner(new CODEVAR());
    MasterPoints = inner(new CODEVAR());
    SlavePoints = inner(new CODEVAR());
    CurveType = inner(new CODEVAR());
    Busy = inner(new CODEVAR());
    Error = inner(new CODEVAR());
    ErrorID = inner(new CODEVAR());
    CamTableID = inner(new CODEVAR());
    Instance = inner(new CODEVAR());
  }

  /**
   * Returns the block name without the _v3 suffix that the package name carries.
   */
  @Override
  public String getName() {
    return "MW_CamCalc"; // name in PLC
  }
}
