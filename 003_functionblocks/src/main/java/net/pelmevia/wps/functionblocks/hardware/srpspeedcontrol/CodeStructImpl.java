/*
 * Declares the argument list of the block named FB_SRP_Speed_Control: twenty CODEVARV3 inputs at
 * positions 0 to 19 and six CODEVARV3 outputs at positions 20 to 25. It also has an FB field and
 * an Instance field told apart by their mode. Each position from 1 to 25 matches the field of the
 * same name in this package's IecStructImpl, which gives each one a concrete WORD or DWORD type.
 */
package net.pelmevia.wps.functionblocks.hardware.srpspeedcontrol;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @Override
  public String getName() {
    return "FB_SRP_Speed_Control";
  }

  //Inputs
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);
  /**
   * tauSetPoint opens the inputs at position 0, and the others follow in declaration order up to
   * 19 with no gaps. FB above has a mode but no number, and it is a WORD here.
   */
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 tauSetPoint = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlUnitMinStrokeSpeed = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlUnitMaxStrokeSpeed = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 unitStrokeSetPoint = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlTimedMethodOff = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlTimedMethodOn = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPocTimedOff = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocSpmGain = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocMaxTimedOff = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlAdvPocMinTimedOff = inner(new CODEVARV3());
  /**
   * controlKi at 10 and controlKp at 11 keep the same numbers in the IecStructImpl, where both are
   * DWORD.
   */
  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlKi = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlKp = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "12")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 measurementPumpFilling = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "13")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPumpFillSetPoint = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "14")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlPumpFillDeadband = inner(new CODEVARV3());
  /**
   * In the IecStructImpl, positions 15 to 18 are DWORD, while position 19, advSensorFaultAction,
   * is a WORD.
   */
  @FieldArgNumber(argnumber = "15")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 controlDoubleSpeedEnable = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "16")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advStableSpeedEnable = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "17")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advSpeedPercentChange = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "18")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 protectionEnableFloatingRod = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "19")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV3 advSensorFaultAction = inner(new CODEVARV3());

  //Outputs
  @FieldArgNumber(argnumber = "20")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 advStableSpeed = inner(new CODEVARV3());
  /**
   * The outputs continue the numbering from 20 rather than restarting at 0, so inputs and outputs
   * share one sequence of positions, 0 to 25.
   */
  @FieldArgNumber(argnumber = "21")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 unitStrokeSpeed = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "22")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 unitStrokeSpeedReference = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "23")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 protectionStatusSensorFault = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "24")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 controlTypeSelection = inner(new CODEVARV3());
  @FieldArgNumber(argnumber = "25")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV3 startStopUnit = inner(new CODEVARV3());

  /**
   * Instance carries the ARG_INST mode. Unlike FB, it also has a FieldArgNumber annotation, whose
   * value is empty.
   */
  @FieldArgNumber(argnumber = "")
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV3 Instance = inner(new CODEVARV3());

}
