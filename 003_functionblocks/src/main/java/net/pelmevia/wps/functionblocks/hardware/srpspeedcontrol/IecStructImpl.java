/*
 * Declares the ST variables of FB_SRP_Speed_Control, linked to this package's CodeStructImpl by
 * argument number: inputs at 1 to 19 and outputs at 20 to 25, each with a concrete WORD or DWORD
 * type. EN and ENO take the negative numbers -1 and -2, and the internal fields at the end carry
 * no number.
 */
package net.pelmevia.wps.functionblocks.hardware.srpspeedcontrol;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

  @Override
  public String getName() {
    return "FB_SRP_Speed_Control";
  }

  //Inputs ST
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  /**
   * ENO at -2 uses the same number that DONE uses in the P_RAMP structs.
   */
  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);
  public DWORD tauSetPoint = new DWORD(this);
  @FieldArgNumber(argnumber = "1")
  public DWORD controlUnitMinStrokeSpeed = new DWORD(this);
  @FieldArgNumber(argnumber = "2")
  public DWORD controlUnitMaxStrokeSpeed = new DWORD(this);
  @FieldArgNumber(argnumber = "3")
  public DWORD unitStrokeSetPoint = new DWORD(this);
  /**
   * Positions 4 to 8 are WORD, and position 9, controlAdvPocMinTimedOff, switches back to DWORD.
   * The CodeStructImpl gives all of these CODEVARV3, so each position's width is set only here.
   */
  @FieldArgNumber(argnumber = "4")
  public WORD controlTimedMethodOff = new WORD(this);
  @FieldArgNumber(argnumber = "5")
  public WORD controlTimedMethodOn = new WORD(this);
  @FieldArgNumber(argnumber = "6")
  public WORD controlPocTimedOff = new WORD(this);
  @FieldArgNumber(argnumber = "7")
  public WORD controlAdvPocSpmGain = new WORD(this);
  @FieldArgNumber(argnumber = "8")
  public WORD controlAdvPocMaxTimedOff = new WORD(this);
  @FieldArgNumber(argnumber = "9")
  public DWORD controlAdvPocMinTimedOff = new DWORD(this);
  @FieldArgNumber(argnumber = "10")
  public DWORD controlKi = new DWORD(this);
  @FieldArgNumber(argnumber = "11")
  public DWORD controlKp = new DWORD(this);
  @FieldArgNumber(argnumber = "12")
  public DWORD measurementPumpFilling = new DWORD(this);
  @FieldArgNumber(argnumber = "13")
  public DWORD controlPumpFillSetPoint = new DWORD(this);
  @FieldArgNumber(argnumber = "14")
  public DWORD controlPumpFillDeadband = new DWORD(this);
  @FieldArgNumber(argnumber = "15")
  public DWORD controlDoubleSpeedEnable = new DWORD(this);
  @FieldArgNumber(argnumber = "16")
  public DWORD advStableSpeedEnable = new DWORD(this);
  @FieldArgNumber(argnumber = "17")
  public DWORD advSpeedPercentChange = new DWORD(this);
  @FieldArgNumber(argnumber = "18")
  public DWORD protectionEnableFloatingRod = new DWORD(this);
  @FieldArgNumber(argnumber = "19")
  public WORD advSensorFaultAction = new WORD(this);

  //Outputs ST
  @FieldArgNumber(argnumber = "20")
  public DWORD advStableSpeed = new DWORD(this);
  /**
   * The first three outputs, 20 to 22, are DWORD, and the last three, 23 to 25, are WORD.
   */
  @FieldArgNumber(argnumber = "21")
  public DWORD unitStrokeSpeed = new DWORD(this);
  @FieldArgNumber(argnumber = "22")
  public DWORD unitStrokeSpeedReference = new DWORD(this);
  @FieldArgNumber(argnumber = "23")
  public WORD protectionStatusSensorFault = new WORD(this);
  @FieldArgNumber(argnumber = "24")
  public WORD controlTypeSelection = new WORD(this);
  @FieldArgNumber(argnumber = "25")
  public WORD startStopUnit = new WORD(this);

  //internal parameters
  public DWORD prevSetPoint = new DWORD(this);
  /**
   * integrator, like prevSetPoint above and prevOutput below, has no FieldArgNumber and no field
   * of the same name among the CodeStructImpl arguments.
   */
  public DWORD integrator = new DWORD(this);
  public DWORD prevOutput = new DWORD(this);
  /**
   * _nu1 to _nu10 are ten more unannotated DWORDs, declared after every numbered field.
   */
  public DWORD _nu1 = new DWORD(this);
  public DWORD _nu2 = new DWORD(this);
  public DWORD _nu3 = new DWORD(this);
  public DWORD _nu4 = new DWORD(this);
  public DWORD _nu5 = new DWORD(this);
  public DWORD _nu6 = new DWORD(this);
  public DWORD _nu7 = new DWORD(this);
  public DWORD _nu8 = new DWORD(this);
  public DWORD _nu9 = new DWORD(this);
  public DWORD _nu10 = new DWORD(this);

}
