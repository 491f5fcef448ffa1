package net.pelmevia.wps.functionblocks.motion.MW_PlcChangeSpeed;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Instance data of MW_PlcChangeSpeed. TargetFreq, DeltaTime and DeltaFreq mirror the three call
 * inputs and carry no argument number.
 */
public class IecStructImpl extends IecStruct {

  /**
   * @brief Target frequency
   *
   * This parameter defines the target value of ramp acceleration
   */
  public IecStruct.DWORD TargetFreq = new IecStruct.DWORD(this);

  /**
   * @brief Delta time between the references changes.
   *
   * This input parameter defines the time between the two reference changes in milliseconds.
   */
  public IecStruct.DWORD DeltaTime = new IecStruct.DWORD(this);

  /**
   * @brief Delta frequency
   *
   * This parameter defines the change (increase or decrease) in speed reference.
   */
  public IecStruct.DWORD DeltaFreq = new IecStruct.DWORD(this);

  /**
   * If TRUE enables the function execution.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);

  /**
   * Argument number 6 has no matching field in the CodeStructImpl of this block, which ends at 5.
   */
  @FieldArgNumber(argnumber = "6")
  public BOOL LastEnable = new BOOL(this);
  
  /**
   * Set to TRUE when the function block has been executed.
   */
  @FieldArgNumber(argnumber = "-2")
  public IecStruct.BOOL ENO = new IecStruct.BOOL(this);

  /**
   * Two BOOL filler slots, so EN, LastEnable, ENO and the filler take four slots before Error.
   */
  public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 2);
  
  /**
   * @brief ERROR
   *
   * The output signal turns on when an error occurs during the function execution.
   */
  @FieldArgNumber(argnumber = "4")
  public BOOL Error = new BOOL(this);

  /**
   * Two BOOL slots after Error. ErrorID comes after them.
   */
  public BOOL _nu2 = new BOOL(this, 2);
  
  /**
   * @brief ERROR NUMBER
   *
   * In case of error, this signal will indicate the type of occurred error.
   */
  @FieldArgNumber(argnumber = "5")
  public BYTE ErrorID = new BYTE(this);
  
  /**
   * This filler byte and the next one follow ErrorID and carry no argument number.
   */
  public IecStruct.BYTE _nu4 = new IecStruct.BYTE(this);

  public IecStruct.BYTE _nu5 = new IecStruct.BYTE(this);

  @Override
  public String getName() {
    return "MW_PlcChangeSpeed";
  }

}
