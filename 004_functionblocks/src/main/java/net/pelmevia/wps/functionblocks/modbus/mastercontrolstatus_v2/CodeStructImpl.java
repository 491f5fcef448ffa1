/*
 * Declares the argument layout of MB_MasterControlStatus as a CodeStruct with an ARG_FB DWORD and
 * CODEVAR arguments. There are two inputs, Channel at index 0 and DisableComm at 1, followed by
 * eight outputs at indexes 2 to 9. Field initializers run in declaration order, building the DWORD
 * with this as owner and passing each CODEVAR through inner.
 */
package net.pelmevia.wps.functionblocks.modbus.mastercontrolstatus_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * {@link CodeStruct} da função MB_MasterControlStatus,
 * versão 2.
 *
 * @see CodeStruct
 * @see CodeStruct.DWORD
 * @see CodeStruct.CODEVAR
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * FB has a mode but no argument number.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  /**
   * Because Channel holds index 0, DisableComm and all outputs start one place later, so inserting
   * an argument here means renumbering every annotation below it.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Channel = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR DisableComm = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR CommDisabled = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR TxCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR RxCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR NoAnswerCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorResponseCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorSlaveAddress = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorResult = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorCode = inner(new CODEVAR());

  @Override
  public String getName() {
    return "MB_MasterControlStatus";
  }

}
