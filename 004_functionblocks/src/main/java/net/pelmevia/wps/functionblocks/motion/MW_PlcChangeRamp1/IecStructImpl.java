package net.pelmevia.wps.functionblocks.motion.MW_PlcChangeRamp1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Instance data of MW_PlcChangeRamp1. Inputs come first without argument numbers, then the flags
 * EN, Busy, Error and ENO, then ErrorID. Declaration order is the layout, so reordering fields
 * changes the offsets.
 */
public class IecStructImpl extends IecStruct {

  /**
   * @brief FIRST RPM
   *
   * This parameter defines the ramp starting value.
   */
  public IecStruct.DWORD FirstFreq = new IecStruct.DWORD(this);

  /**
   * @brief TARGET RPM
   * 
   * This parameter defines the target value of ramp.
   */
  public IecStruct.DWORD TargetFreq = new IecStruct.DWORD(this);

  /**
   * @brief ACCELERATION TIME
   * 
   * This parameter defines the ramp acceleration time.
   * The units for this parameter are the same as ACC/DEC Jerk Time parameter.
   */
  public IecStruct.DWORD AccelerationTime = new IecStruct.DWORD(this);

  /**
   * @brief NUMBER OF STEPS
   * 
   * This parameter defines the number of ramp steps. Minimum value is 1.
   */
  public IecStruct.BYTE NumberOfSteps = new IecStruct.BYTE(this);

  /**
   * If TRUE enables the function execution.
   */
  @FieldArgNumber(argnumber = "-1")
  public IecStruct.BOOL EN = new IecStruct.BOOL(this);

  /**
   * @brief BUSY
   * 
   * When the function is enabled this output signal turn on and remains on while the function is
   * executing.
   */
  @FieldArgNumber(argnumber = "5")
  public IecStruct.BOOL Busy = new IecStruct.BOOL(this);

  /**
   * @brief ERROR
   * 
   * The output signal turns on when an error occurs during the function execution.
   */
  @FieldArgNumber(argnumber = "6")
  public IecStruct.BOOL Error = new IecStruct.BOOL(this);

  /**
   * Set to TRUE when the function block has been executed.
   */
  @FieldArgNumber(argnumber = "-2")
  public IecStruct.BOOL ENO = new IecStruct.BOOL(this);

  /**
   * Four BOOL filler slots after the four flags, so ErrorID falls on the next byte.
   */
  public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 4);

  /**
   * @brief ERROR NUMBER
   *
   * In case of error, this signal will indicate the type of occurred error.
   */
  @FieldArgNumber(argnumber = "7")
  public IecStruct.BYTE ErrorID = new IecStruct.BYTE(this);

  /**
   * Filler byte after ErrorID that pads the record. It carries no argument number.
   */
  public IecStruct.BYTE _nu2 = new IecStruct.BYTE(this);

  /**
   * Must equal the CodeStructImpl name of the same block.
   */
  @Override
  public String getName() {
    return "MW_PlcChangeRamp1";
  }

}
