package net.pelmevia.wps.functionblocks.canopen.mastercontrolstatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * The Class CodeStructImpl.
 */
public class CodeStructImpl extends CodeStruct
{
  /** The fb. */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);

  /** The disable comm. */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "0")
  public CODEVAR DisableComm = inner(new CODEVAR());

  /** The send NMT. */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "1")
  public CODEVAR SendNMT = inner(new CODEVAR());

  /** The NMT command. */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "2")
  public CODEVAR NMTCommand = inner(new CODEVAR());

  /** The node ID. */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "3")
  public CODEVAR NodeID = inner(new CODEVAR());

  /** The comm disabled. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "4")
  public CODEVAR CommDisabled = inner(new CODEVAR());

  /** The bus power off. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "5")
  public CODEVAR BusPowerOff = inner(new CODEVAR());

  /** The bus off. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "6")
  public CODEVAR BusOff = inner(new CODEVAR());

  /** The NMT cmd feedback. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "7")
  public CODEVAR NMTCmdFeedback = inner(new CODEVAR());

  /** The error ctrl failure. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "8")
  public CODEVAR ErrorCtrlFailure = inner(new CODEVAR());

  /** The init failure. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "9")
  public CODEVAR InitFailure = inner(new CODEVAR());

  /** The init finished. */
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "10")
  public CODEVAR InitFinished = inner(new CODEVAR());

  /* (non-Javadoc)
   * @see net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct#getName()
   */
  /**
   * Gets the name.
   *
   * @return the name
   */
  @Override
  public String getName()
  {
    // This name differs from the field annotations: inputs are arguments 0 to 3 and outputs 4 to
    // 10, numbered in one continuous sequence. A new argument needs an unused number, and each
    // number appears only once across inputs and outputs.
    return "CO_MasterControlStatus";
  }
}
