/*
 * Lays out the MC_CamIn instance record with the types of the values that share argument numbers
 * with the code struct in this package. Numbers 0 to 12 match that code struct. Execute and InSync
 * take -1 and -2, which it does not use. Fields are built in textual order, and that order is not
 * argument order.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  public LREAL MasterOffset = new LREAL(this);
  public LREAL SlaveOffset = new LREAL(this);

  /**
   * MasterScaling and SlaveScaling are REAL while MasterSyncPosition is LREAL, though all three
   * are plain numbered inputs in the code struct.
   */
  @FieldArgNumber(argnumber = "2")
  public REAL MasterScaling = new REAL(this);

  @FieldArgNumber(argnumber = "3")
  public REAL SlaveScaling = new REAL(this);

  public LREAL MasterStartDistance = new LREAL(this);

  @FieldArgNumber(argnumber = "4")
  public LREAL MasterSyncPosition = new LREAL(this);

  @FieldArgNumber(argnumber = "0")
  public BYTE Master = new BYTE(this);

  @FieldArgNumber(argnumber = "1")
  public BYTE Slave = new BYTE(this);

  public BYTE StartMode = new BYTE(this);
  public BYTE MasterValueSource = new BYTE(this);

  @FieldArgNumber(argnumber = "5")
  public WORD CamTableID = new WORD(this);

  @FieldArgNumber(argnumber = "6")
  public BYTE BufferMode = new BYTE(this);
  public BYTE ContinuousUpdate = new BYTE(this);

  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL InSync = new BOOL(this);

  @FieldArgNumber(argnumber = "7")
  public BOOL Busy = new BOOL(this);

  @FieldArgNumber(argnumber = "8")
  public BOOL Active = new BOOL(this);

  @FieldArgNumber(argnumber = "9")
  public BOOL CommandAborted = new BOOL(this);

  @FieldArgNumber(argnumber = "10")
  public BOOL Error = new BOOL(this);

  @FieldArgNumber(argnumber = "12")
  public BOOL EndOfProfile = new BOOL(this);

  /**
   * PrevExecute and WaitCAN have no argument number and no counterpart in the code struct.
   */
  public BOOL PrevExecute = new BOOL(this);
  public BYTE WaitCAN = new BYTE(this);

  /**
   * ErrorID is argument 11 yet sits after EndOfProfile (12) and the unnumbered PrevExecute and
   * WaitCAN.
   */
  @FieldArgNumber(argnumber = "11")
  public WORD ErrorID = new WORD(this);

  public BYTE _nu52 = new BYTE(this);
  public BYTE _nu53 = new BYTE(this);
  public BYTE _nu54 = new BYTE(this);
  public BYTE _nu55 = new BYTE(this);

  @Override
  public String getName()
  {
    return "MC_CamIn";
  }
}
