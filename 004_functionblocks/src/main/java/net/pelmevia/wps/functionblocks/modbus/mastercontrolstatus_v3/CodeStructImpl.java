/*
 * Declares the argument layout of MB_MasterControlStatus as a CodeStruct built only from CODEVARV3
 * fields, each passed through inner. DisableComm is the single input at index 0, and eight outputs
 * follow at indexes 1 to 8. No field carries the ARG_FB mode, and getName returns the fixed
 * function name.
 */
package net.pelmevia.wps.functionblocks.modbus.mastercontrolstatus_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * {@link CodeStruct} da função MB_MasterControlStatus,
 * versão 3.
 *
 * @see CodeStruct
 * @see CodeStruct.CODEVARV3
 */
public class CodeStructImpl extends CodeStruct {

  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 DisableComm = inner(new CODEVARV3());

  /**
   * The index strings run 1 to 8 here in declaration order with no gaps, so a new argument
   * inserted in between means renumbering the ones after it.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 CommDisabled = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 TxCounter = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 RxCounter = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 NoAnswerCounter = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 ErrorResponseCounter = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 LastErrorSlaveAddress = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 LastErrorResult = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 LastErrorCode = inner(new CODEVARV3());

  @Override
  public String getName() {
    return "MB_MasterControlStatus";
  }

}
