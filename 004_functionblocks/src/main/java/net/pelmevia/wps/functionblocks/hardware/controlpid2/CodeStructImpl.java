/*
 * Declares the argument table of the function block named "PID2", one public field per argument
 * slot, each tagged with an argument mode (ARG_FB, ARG_IN, ARG_OUT or ARG_INST). Scalar slots are
 * built with this struct as owner, while CODEVAR slots are created on their own and passed through
 * inner(). Each number from 0 to 21 appears exactly once here, and the same numbers reappear on
 * the same-named fields of IecStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  /**
   * The ARG_FB slot has no argument number, unlike every input and output below. It is a DWORD
   * here, where the "PID" block in controlpid_v2 uses a WORD.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB = new DWORD(this);
  
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR SetPoint = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR ManualSetPoint = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR SelectSetPoint = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Feedback = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR MinimumOutput = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR MaximumOutput = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Kp = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Ki = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Kd = inner(new CODEVAR());
  
  /**
   * Arguments 9 to 12 are declared as fixed REAL, BYTE and WORD fields instead of CODEVAR slots.
   */
  @FieldArgNumber(argnumber = "9")
  @FieldArgMode(argmode = "ARG_IN")
  public REAL TauSetPoint = new REAL(this);
  
  @FieldArgNumber(argnumber = "10")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Type = new BYTE(this);
  
  @FieldArgNumber(argnumber = "11")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Action = new BYTE(this);
  
  @FieldArgNumber(argnumber = "12")
  @FieldArgMode(argmode = "ARG_IN")
  public WORD Ts = new WORD(this);
  
  @FieldArgNumber(argnumber = "13")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Output = inner(new CODEVAR());
  
  /**
   * From here the argument numbers run out of order: 17, 19, 20, 21, 16, 15, 18, 14. A field's
   * number comes from its annotation, not from where it is declared, so any new argument must take
   * a number not already used.
   */
  @FieldArgNumber(argnumber = "17")
  @FieldArgMode(argmode = "ARG_IN")
  public DWORD TuneTimeout = new DWORD(this);
  
  @FieldArgNumber(argnumber = "19")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR KpOut = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "20")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR KiOut = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "21")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR KdOut = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "16")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Hysteresis = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "15")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Delta = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "18")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR TuneStatus = inner(new CODEVAR());
  
  @FieldArgNumber(argnumber = "14")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Tune = inner(new CODEVAR());
  
  /**
   * Instance carries only the ARG_INST mode, with no argument number, and has no field of the same
   * name in IecStructImpl.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance = inner(new CODEVAR());
  
  /**
   * The name "PID2" is the same one returned by IecStructImpl in this package.
   */
  public String getName() { return "PID2"; }
}
