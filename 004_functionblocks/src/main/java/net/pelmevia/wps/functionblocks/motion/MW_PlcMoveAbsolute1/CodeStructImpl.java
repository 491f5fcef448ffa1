package net.pelmevia.wps.functionblocks.motion.MW_PlcMoveAbsolute1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MW_PlcMoveAbsolute1 block call. Declaration order is the layout. The
 * outputs Active, Busy, Error and ErrorID are numbered 2 to 5.
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * Function block Instance
   */
  @FieldArgMode(argmode = "ARG_FB")
  public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
  
  /**
   * Local parameter Instance
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());
  
  /**
   * @brief Axis number
   * 
   * This parameter defines the index of the axis used by the function block. It is defined by the servo drive
   * controller and is usually 0 (the first axis of the drive) except for nD drive controller or special configurations.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CodeStruct.BYTE AxisNumber = new CodeStruct.BYTE(this);
  
  /**
   * These three filler bytes pad the one-byte AxisNumber to four bytes, so Position starts after
   * them. They carry no argument number.
   */
  public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
  public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
  public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
  
  /**
   * @brief Position command
   * 
   * This parameter defines the position to which the motor will run.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Position = inner(new CODEVAR());
  
  /**
   * @brief Active
   * 
   * This output signals shows that the function parameters are acknowledged by the control unit, the movements will be
   * performed as commanded. Examples of controller modes where it can be asserted are: continuous actual value motion,
   * synchronized axes motion or phase shift.
   */
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Active = inner(new CODEVAR());
  
  /**
   * @brief Busy
   * 
   * This output signal goes on when the function is enabled and remains on while the function is busy.
   */
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Busy = inner(new CODEVAR());
  
  /**
   * @brief ERROR
   * 
   * This signal is set when an error occurs.
   */
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error = inner(new CODEVAR());
  
  /**
   * @brief ERROR NUMBER
   * 
   * In case of error, this signal shows the error code.
   */
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID = inner(new CODEVAR());

  /**
   * Must equal the name returned by the IecStructImpl of this block.
   */
  @Override
  public String getName() {
    return "MW_PlcMoveAbsolute1";
  }

}
