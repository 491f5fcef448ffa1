/*
 * Declares the arguments of a block named MB_WriteRegister as public fields of a CodeStruct
 * subclass. Each field is created either with this as owner or through inner(). Fields numbered 0
 * to 6 are ARG_IN and 7 to 10 are ARG_OUT. Instance is ARG_INST and has no number.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 SlaveAddress = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Function = new BYTE(this);

  /**
   * These three bytes carry no annotations, so they have no number or mode, and the numbering
   * resumes at 2 on InitialDataAddress.
   */
  public BYTE _nu1 = new BYTE(this);

  public BYTE _nu2 = new BYTE(this);

  public BYTE _nu3 = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 InitialDataAddress = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 NumberOfData = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD Timeout = new WORD(this);

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Offset = new BYTE(this);

  /**
   * This byte is also unannotated and is skipped in the numbering, so Value takes 6 straight after
   * Offset's 5.
   */
  public BYTE _nu4 = new BYTE(this);

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Value = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Active = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Busy = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Error = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 ErrorID = inner(new CODEVARV3());

  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV3 Instance = inner(new CODEVARV3());

  @Override
  public String getName() {
    return "MB_WriteRegister";
  }
}
