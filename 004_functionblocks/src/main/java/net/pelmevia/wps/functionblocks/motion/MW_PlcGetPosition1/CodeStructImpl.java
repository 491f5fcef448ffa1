package net.pelmevia.wps.functionblocks.motion.MW_PlcGetPosition1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of MW_PlcGetPosition1. It has no Instance field and only one output, Position.
 * Field order is the layout.
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * Function block instance
   */
  @FieldArgMode(argmode = "ARG_FB")
  public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
  
  /**
   * @brief Axis number
   * 
   * This parameter defines the axis index to use with the function block. It is defined by the servo drive
   * controller and is usually 0 (the first axis of the drive) except for nD drive controller version or special
   * configuration.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CodeStruct.BYTE AxisNumber = new CodeStruct.BYTE(this);
  
  /**
   * Three BOOL filler slots after the one-byte AxisNumber, so Position starts after four bytes.
   */
  public CodeStruct.BOOL _nu1 = new CodeStruct.BOOL(this, 3);
  
  /**
   * @brief Position
   * 
   * This parameter returns the actual position.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Position = inner(new CODEVAR());

  /**
   * Name of the block that this layout belongs to.
   */
  @Override
  public String getName() {
    return "MW_PlcGetPosition1";
  }

}
