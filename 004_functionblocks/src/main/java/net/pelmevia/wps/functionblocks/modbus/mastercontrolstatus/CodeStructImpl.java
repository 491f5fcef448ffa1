/*
 * Declares the argument layout of MB_MasterControlStatus as a CodeStruct. It has an FB DWORD with
 * mode ARG_FB and no argument number, one CODEVAR input at index 0 and eight CODEVAR outputs at
 * indexes 1 to 8. Each CODEVAR is passed through inner, while the DWORD is built with this as its
 * owner. Java runs these initializers in declaration order.
 */
package net.pelmevia.wps.functionblocks.modbus.mastercontrolstatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * {@link CodeStruct} da função MB_MasterControlStatus,
 * versão 1.
 *
 * @see CodeStruct
 * @see CodeStruct.DWORD
 * @see CodeStruct.CODEVAR
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * FB carries only a mode annotation, so no argument index refers to it.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR DisableComm = inner(new CODEVAR());

  /**
   * Every field from here on is an output, and the indexes run 1 to 8 in declaration order without
   * gaps.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR CommDisabled = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR TxCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR RxCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR NoAnswerCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorResponseCounter = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorSlaveAddress = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorResult = inner(new CODEVAR());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR LastErrorCode = inner(new CODEVAR());

  @Override
  public String getName() {
    return "MB_MasterControlStatus";
  }

}
