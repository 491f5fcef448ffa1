package net.pelmevia.wps.functionblocks.motion.MW_PlcChangeSpeed;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MW_PlcChangeSpeed block call. It has no Busy output, so the outputs are
 * numbered 4 and 5. Field order is the layout, so moving one shifts the later fields.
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
   * 
   * It identifies the output number to be controlled. The output number to be controlled is
   * defined by the servo drive controller, being usually 0 (for single drive) on nD drive controller
   * version the reference is defined. If the drive controller is not disabled it is not possible to change
   * the value of the analog reference
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE OutputNumber = new BYTE(this);
  /**
   * These three filler bytes, together with the next two, pad the one-byte OutputNumber to four
   * bytes, so TargetFrequency is placed after them. They carry no argument number and must stay in
   * place.
   */
  public BYTE _nu1 = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);
  public BYTE _nu3 = new BYTE(this);

  /**
   * @brief Target frequency
   *
   * This parameter defines the target value of ramp acceleration
   */
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR TargetFrequency = inner(new CODEVAR());

  /**
   * @brief Delta time between the references changes.
   *
   * This input parameter defines the time between the two reference changes in milliseconds.
   */
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR DeltaTime = inner(new CODEVAR());

  /**
   * @brief Delta frequency
   *
   * This parameter defines the change (increase or decrease) in speed reference.
   */
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR DeltaFrequency = inner(new CODEVAR());

  /**
   * @brief ERROR
   *
   * The output signal turns on when an error occurs during the function execution.
   */
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error = inner(new CODEVAR());
  
  /**
   * @brief ERROR NUMBER
   *
   * In case of error, this signal will indicate the type of occurred error.
   */
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID = inner(new CODEVAR());

  /**
   * Must equal the name returned by the IecStructImpl of this block.
   */
  @Override
  public String getName() {
    return "MW_PlcChangeSpeed";
  }

}
