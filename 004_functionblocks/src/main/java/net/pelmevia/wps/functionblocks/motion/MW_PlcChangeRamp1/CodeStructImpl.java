package net.pelmevia.wps.functionblocks.motion.MW_PlcChangeRamp1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MW_PlcChangeRamp1 block call. Fields are declared in layout order, so
 * moving one shifts every later field. FB and Instance carry no argument number; the numbered ones
 * 0 to 7 are the block arguments.
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * Function block instance
   */
  @FieldArgMode(argmode = "ARG_FB")
  public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
  
  /**
   * Local parameter instance
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());
  
  /**
   * @brief Axis number
   * 
   * This parameter defines the axis index to use with the function block. It is defined by the servo drive controller
   * and is usually 0 (the first axis of the drive) except for nD drive controller version or special configuration.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CodeStruct.BYTE AxisNumber = new CodeStruct.BYTE(this);
  
  /**
   * Three BOOL slots of filler after the one-byte AxisNumber, so FirstFreq starts after four
   * bytes. Removing it shifts every later argument.
   */
  public CodeStruct.BOOL _nu1 = new CodeStruct.BOOL(this, 3);
  
  /**
   * @brief First RPM
   * 
   * This parameter defines the ramp starting value.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR FirstFreq = inner(new CODEVAR());
  
  /**
   * @brief Target RPM
   * 
   * This parameter defines the target value of ramp.
   */
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR TargetFreq = inner(new CODEVAR());
  
  /**
   * @brief ACCELERATION TIME
   * 
   * This parameter defines the ramp acceleration time.
   * The units for this parameter are the same as ACC/DEC Jerk Time parameter.
   */
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR AccelerationTime = inner(new CODEVAR());
  
  /**
   * @brief NUMBER OF STEPS
   * 
   * This parameter defines the number of ramp steps. Minimum value is 1.
   */
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR NumberOfSteps = inner(new CODEVAR());
  
  /**
   * @brief BUSY
   * 
   * When the function is enabled this output signal turn on and remains on while the function is
   * executing.
   */
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Busy = inner(new CODEVAR());
  
  /**
   * @brief ERROR
   * 
   * The output signal turns on when an error occurs during the function execution.
   */
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error = inner(new CODEVAR());
  
  /**
   * @brief ERROR NUMBER
   *
   * In case of error, this signal will indicate the type of occurred error.
   */
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID = inner(new CODEVAR());

  /**
   * The name has to match the one returned by the IecStructImpl of the same block, so that both
   * layouts describe one block.
   */
  @Override
  public String getName() {
    return "MW_PlcChangeRamp1";
  }

}
