package net.pelmevia.wps.functionblocks.motion.MW_PlcMoveAbsolute1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Instance data of MW_PlcMoveAbsolute1. Position has no argument number. The flags share argument
 * numbers 2 to 4 with the call layout, and DONE takes -2, the number that ENO uses in the other
 * blocks.
 */
public class IecStructImpl extends IecStruct {

  /**
   * @brief Position command
   *
   * This parameter defines the position to which the motor will run.
   */
  public IecStruct.DWORD Position = new IecStruct.DWORD(this);

  /**
   * If TRUE enables the function execution.
   */
  @FieldArgNumber(argnumber = "-1")
  public IecStruct.BOOL EN = new IecStruct.BOOL(this);

  /**
   * @brief ACTIVE
   *
   * This output signals shows that the function parameters are acknowledged by the control unit, the movements will be
   * performed as commanded. Examples of controller modes where it can be asserted are: continuous actual value motion,
   * synchronized axes motion or phase shift.
   */
  @FieldArgNumber(argnumber = "2")
  public IecStruct.BOOL Active = new IecStruct.BOOL(this);
  
  /**
   * @brief BUSY
   *
   * This output signal goes on when the function is enabled and remains on while the function is busy.
   */
  @FieldArgNumber(argnumber = "3")
  public IecStruct.BOOL Busy = new IecStruct.BOOL(this);

  /**
   * @brief ERROR
   *
   * This signal is set when an error occurs.
   */
  @FieldArgNumber(argnumber = "4")
  public IecStruct.BOOL Error = new IecStruct.BOOL(this);

  /**
   * Set to TRUE when the function block has been executed.
   */
  @FieldArgNumber(argnumber = "-2")
  public IecStruct.BOOL DONE = new IecStruct.BOOL(this);

  /**
   * Three BOOL filler slots after the five flags, so ErrorID falls on the next byte.
   */
  public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 3);
  
  /**
   * @brief ERROR NUMBER
   *
   * In case of error, this signal shows the error code.
   */
  @FieldArgNumber(argnumber = "5")
  public IecStruct.BYTE ErrorID = new IecStruct.BYTE(this);

  /**
   * This filler byte and the next one follow ErrorID and carry no argument number.
   */
  public IecStruct.BYTE _nu3 = new IecStruct.BYTE(this);

  public IecStruct.BYTE _nu4 = new IecStruct.BYTE(this);

  /**
   * Must equal the CodeStructImpl name of the same block.
   */
  @Override
  public String getName() {
    return "MW_PlcMoveAbsolute1";
  }

}
