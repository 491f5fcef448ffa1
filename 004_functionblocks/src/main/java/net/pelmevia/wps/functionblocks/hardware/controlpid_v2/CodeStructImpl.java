/*
 * Declares the argument table of the function block named "PID", in the same annotated style as
 * the controlpid2 block but with arguments 0 to 13 only. Every input and output except Type,
 * Action and Ts is a CODEVARV2 slot passed through inner(). The ARG_FB slot is a WORD.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);
  
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 SetPoint = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 ManualSetPoint = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 SelectSetPoint = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 Feedback = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 MinimumOutput = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 MaximumOutput = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 Kp = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 Ki = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 Kd = inner(new CODEVARV2());
  
  /**
   * Unlike the PID2 struct, where it is a fixed REAL, TauSetPoint is a CODEVARV2 slot here.
   */
  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVARV2 TauSetPoint = inner(new CODEVARV2());
  
  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Type = new BYTE(this);
  
  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Action = new BYTE(this);
  
  @FieldArgNumber(argnumber = "12")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD Ts = new WORD(this);
  
  /**
   * Output is the only ARG_OUT slot. This table has no tuning inputs or gain outputs, so its
   * numbers stop at 13.
   */
  @FieldArgNumber(argnumber = "13")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVARV2 Output = inner(new CODEVARV2());
  
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV2 Instance = inner(new CODEVARV2());
  
  /**
   * Returns "PID", not "PID2", so this block's name differs from the one returned by the
   * controlpid2 structs.
   */
  public String getName() { return "PID"; }
}
