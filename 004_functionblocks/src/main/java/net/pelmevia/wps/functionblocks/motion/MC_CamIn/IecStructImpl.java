/*
 * Lays out the MC_CamIn instance record with the types (LREAL, REAL, WORD, BOOL, BYTE) of the
 * values that share argument numbers with the code struct in this package. Numbers 0 to 9 match
 * that code struct. Execute and InSync take -1 and -2, which it does not use. Fields are built in
 * textual order, and that order does not follow argument order.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  public LREAL MasterOffset = new LREAL(this);
  public LREAL SlaveOffset = new LREAL(this);
  public REAL MasterScaling = new REAL(this);
  public REAL SlaveScaling = new REAL(this);
  public LREAL MasterStartDistance = new LREAL(this);
  public LREAL MasterSyncPosition = new LREAL(this);

  @FieldArgNumber(argnumber = "0")
  public BYTE Master = new BYTE(this);

  @FieldArgNumber(argnumber = "1")
  public BYTE Slave = new BYTE(this);

  public BYTE StartMode = new BYTE(this);
  public BYTE MasterValueSource = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  public WORD CamTableID = new WORD(this);

  @FieldArgNumber(argnumber = "3")
  public BYTE BufferMode = new BYTE(this);
  public BYTE ContinuousUpdate = new BYTE(this);

  /**
   * Execute and InSync are BOOLs with the only negative argument numbers in this record.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL InSync = new BOOL(this);

  @FieldArgNumber(argnumber = "4")
  public BOOL Busy = new BOOL(this);

  @FieldArgNumber(argnumber = "5")
  public BOOL Active = new BOOL(this);

  @FieldArgNumber(argnumber = "6")
  public BOOL CommandAborted = new BOOL(this);

  @FieldArgNumber(argnumber = "7")
  public BOOL Error = new BOOL(this);

  @FieldArgNumber(argnumber = "9")
  public BOOL EndOfProfile = new BOOL(this);

  /**
   * PrevExecute and WaitCAN have no argument number and no counterpart in the code struct.
   */
  public BOOL PrevExecute = new BOOL(this);
  public BYTE WaitCAN = new BYTE(this);

  /**
   * ErrorID is argument 8 yet sits after EndOfProfile (9) and the unnumbered PrevExecute and
   * WaitCAN, so field order and argument order differ here.
   */
  @FieldArgNumber(argnumber = "8")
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
