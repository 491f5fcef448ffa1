/*
 * Declares the IEC-side data of MC_TorqueControl as typed fields: REAL values, BYTE selectors,
 * BOOL flags and a WORD error code. Argument numbers 0 to 9 match the code-side struct of this
 * package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_TorqueControl;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
  @FieldArgNumber(argnumber = "2")
  public REAL Torque = new REAL(this);

  @FieldArgNumber(argnumber = "3")
  public REAL TorqueRamp = new REAL(this);
  
  public REAL Velocity = new REAL(this);
  
  public REAL Acceleration = new REAL(this);
  
  public REAL Deceleration = new REAL(this);
  
  public REAL Jerk = new REAL(this);
  
  @FieldArgNumber(argnumber = "0")
  public BYTE Axis = new BYTE(this);
  
  @FieldArgNumber(argnumber = "1")
  public BYTE ContinuousUpdate = new BYTE(this);

  @FieldArgNumber(argnumber = "4")
  public BYTE BufferMode = new BYTE(this);

  /**
   * Execute and InputTorque use the negative numbers -1 and -2, which have no counterpart among
   * the code-side arguments.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL InputTorque = new BOOL(this);

  /**
   * Busy, Active, CommandAborted and Error are single BOOL flags here, but each is a CODEVARV3
   * slot under the same number on the code side.
   */
  @FieldArgNumber(argnumber = "5")
  public BOOL Busy = new BOOL(this);
  
  @FieldArgNumber(argnumber = "6")
  public BOOL Active = new BOOL(this);

  @FieldArgNumber(argnumber = "7")
  public BOOL CommandAborted = new BOOL(this);

  @FieldArgNumber(argnumber = "8")
  public BOOL Error = new BOOL(this);

  /**
   * PrevExecute and the fields below it without a number are not tied to any argument number.
   */
  public BOOL PrevExecute = new BOOL(this);

  public BOOL _nu7 = new BOOL(this);

  /**
   * ErrorID is a WORD here but a CODEVARV3 slot under the same number 9 in the code struct.
   */
  @FieldArgNumber(argnumber = "9")
  public WORD ErrorID = new WORD(this);

  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);

  @Override
  public String getName()
  {
    return "MC_TorqueControl";
  }
}
