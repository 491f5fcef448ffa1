/*
 * Declares the argument layout of MB_ReadBinary as a CodeStruct. It has an ARG_FB DWORD, six
 * fixed-size inputs at indexes 0 to 5, five CODEVAR outputs at indexes 6 to 10, and an ARG_INST
 * CODEVAR with no index. The inputs are BYTE and WORD fields built with this as owner. Unannotated
 * BYTE fields _nu1 to _nu4 sit between the inputs, and Java runs all initializers in declaration
 * order, so their position among the inputs is fixed by where they are written.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * {@link CodeStruct} da função MB_ReadBinary.
 *
 * @see CodeStruct
 * @see CodeStruct.BYTE
 * @see CodeStruct.CODEVAR
 */
public class CodeStructImpl extends CodeStruct {

  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE SlaveAddress = new BYTE(this);

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Function = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD InitialDataAddress = new WORD(this);

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE NumberOfData = new BYTE(this);
  /**
   * _nu1 has no annotation and so no argument index, and it is constructed between NumberOfData
   * and Timeout.
   */
  public BYTE _nu1 = new BYTE(this);

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD Timeout = new WORD(this);

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Offset = new BYTE(this);
  /**
   * Three unannotated BYTE fields follow Offset, before the first CODEVAR output.
   */
  public BYTE _nu2 = new BYTE(this);
  public BYTE _nu3 = new BYTE(this);
  public BYTE _nu4 = new BYTE(this);

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Active = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Busy = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Value = inner(new CODEVAR());

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());

  @Override
  public String getName() {
    return "MB_ReadBinary";
  }

}
