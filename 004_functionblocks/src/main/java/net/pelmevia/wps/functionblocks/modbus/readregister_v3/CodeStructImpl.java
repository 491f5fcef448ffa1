/*
 * Lays out the call-side arguments of MB_ReadRegister as annotated fields, each constructed
 * against this struct. SlaveAddress, InitialDataAddress, NumberOfData and the five outputs are
 * CODEVAR values. Function and Offset are bytes and Timeout is a word. Argument numbers 0 to 10
 * line up with the numbers on the IecStructImpl fields in this package, which returns the same
 * name.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings({"checkstyle:visibilitymodifier", "checkstyle:membername"})
public class CodeStructImpl extends CodeStruct {

  // The ARG_FB field has no argument number, so it is not counted among arguments 0 to 10.
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR SlaveAddress = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Function = new BYTE(this);

  // Unannotated bytes: they have no mode or number, so none of the block's arguments maps to them.
  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);
  public BYTE _nu3 = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR InitialDataAddress = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR NumberOfData = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD Timeout = new WORD(this);

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Offset = new BYTE(this);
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

  // The instance field is marked ARG_INST and, like FB, has no argument number.
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());

  @Override
  public String getName() {
    return "MB_ReadRegister";
  }
}
