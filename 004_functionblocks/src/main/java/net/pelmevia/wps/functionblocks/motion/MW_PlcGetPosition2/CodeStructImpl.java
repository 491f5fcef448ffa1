package net.pelmevia.wps.functionblocks.motion.MW_PlcGetPosition2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of MW_PlcGetPosition2. Unlike the other blocks here, FB is a WORD. There is no
 * axis input, because both axes are reported through arguments 0 and 1.
 */
public class CodeStructImpl extends CodeStruct {

  /**
   * Function block instance
   */
  @FieldArgMode(argmode = "ARG_FB")
  public CodeStruct.WORD FB = new CodeStruct.WORD(this);
  
  /**
   * @brief First axis position
   * 
   * The output signal returns the first axis position feedback in external encoder units.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR PositionAxis1 = inner(new CODEVAR());
  
  /**
   * @brief Second axis position
   * 
   * The output signal returns the second axis position feedback in external encoder units.
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR PositionAxis2 = inner(new CODEVAR());

  /**
   * Name of the block that this layout belongs to.
   */
  @Override
  public String getName() {
    return "MW_PlcGetPosition2";
  }

}
