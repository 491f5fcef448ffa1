package net.pelmevia.wps.functionblocks.hardware.srpspeedcontrol;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Block layout: FB, twenty inputs in slots 0 to 19, six outputs in slots 20 to 25 and an instance
 * argument.
 */
public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "FB_SRP_Speed_Control";
  }

  //Inputs
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);
  /**
   * These fields are created without inner(), unlike the other CODEVARV3 layouts, so any
   * registration done by inner() does not happen for them.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 tauSetPoint = new CODEVARV3();
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlUnitMinStrokeSpeed = new CODEVARV3();
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlUnitMaxStrokeSpeed = new CODEVARV3();
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 unitStrokeSetPoint = new CODEVARV3();
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlTimedMethodOff = new CODEVARV3();
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlTimedMethodOn = new CODEVARV3();
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPocTimedOff = new CODEVARV3();
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocSpmGain = new CODEVARV3();
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocMaxTimedOff = new CODEVARV3();
  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocMinTimedOff = new CODEVARV3();
  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlKi = new CODEVARV3();
  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlKp = new CODEVARV3();
  @FieldArgNumber(argnumber = "12")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 measurementPumpFilling = new CODEVARV3();
  @FieldArgNumber(argnumber = "13")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPumpFillSetPoint = new CODEVARV3();
  @FieldArgNumber(argnumber = "14")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPumpFillDeadband = new CODEVARV3();
  @FieldArgNumber(argnumber = "15")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlDoubleSpeedEnable = new CODEVARV3();
  @FieldArgNumber(argnumber = "16")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advStableSpeedEnable = new CODEVARV3();
  @FieldArgNumber(argnumber = "17")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advSpeedPercentChange = new CODEVARV3();
  @FieldArgNumber(argnumber = "18")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 protectionEnableFloatingRod = new CODEVARV3();
  @FieldArgNumber(argnumber = "19")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advSensorFaultAction = new CODEVARV3();

  //Outputs
  @FieldArgNumber(argnumber = "20")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 advStableSpeed = new CODEVARV3();
  @FieldArgNumber(argnumber = "21")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 unitStrokeSpeed = new CODEVARV3();
  @FieldArgNumber(argnumber = "22")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 unitStrokeSpeedReference = new CODEVARV3();
  @FieldArgNumber(argnumber = "23")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 protectionStatusSensorFault = new CODEVARV3();
  @FieldArgNumber(argnumber = "24")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 controlTypeSelection = new CODEVARV3();
  @FieldArgNumber(argnumber = "25")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 startStopUnit = new CODEVARV3();

  /**
   * Instance has an empty argument number, where the P_RAMP layouts give ARG_INST no number at
   * all.
   */
  @FieldArgNumber(argnumber = "")
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV3 Instance = new CODEVARV3();

}
