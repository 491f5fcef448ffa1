/*
 * Describes the code-side arguments of the MC_TorqueControl block. Each public field is one slot.
 * Its argument number pairs it with the same-numbered field of the IEC struct in this package, and
 * its mode marks it as input, output, in-out or instance. BYTE fields are built with the enclosing
 * struct passed in, while CODEVARV3 slots are attached through inner().
 */
package net.pelmevia.wps.functionblocks.motion.MC_TorqueControl;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
  /**
   * Axis is the only in-out argument of this block; every other numbered slot is marked either
   * input or output.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Axis = new BYTE(this); 

  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE ContinuousUpdate = new BYTE(this); 

  /**
   * BufferMode has argument number 4 but is declared before Torque (2), so declaration order does
   * not follow argument numbering.
   */
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE BufferMode = new BYTE(this);

  public BYTE _nu = new BYTE(this); 

  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 Torque = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 TorqueRamp = inner(new CODEVARV3());

  /**
   * Velocity, Acceleration, Deceleration and Jerk have neither number nor mode, as do the REAL
   * fields of the same names in the IEC struct.
   */
  public CODEVARV3 Velocity = inner(new CODEVARV3());

  public CODEVARV3 Acceleration = inner(new CODEVARV3());
  
  public CODEVARV3 Deceleration = inner(new CODEVARV3());
  
  public CODEVARV3 Jerk = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Busy = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Active = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 CommandAborted = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 Error = inner(new CODEVARV3());

  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 ErrorID = inner(new CODEVARV3());

  /**
   * Instance has a mode but no number, so it lies outside the numbered arguments 0 to 9.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV3 Instance = inner(new CODEVARV3());

  /**
   * Returns the same block name as the IEC struct in this package.
   */
  @Override
  public String getName()
  {
    return "MC_TorqueControl";
  }
}
