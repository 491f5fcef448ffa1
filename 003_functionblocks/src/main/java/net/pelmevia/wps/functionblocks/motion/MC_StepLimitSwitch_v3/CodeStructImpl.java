/*
 * Declares the argument record of the MC_StepLimitSwitch block as public BYTE, DWORD and CODEVAR
 * fields. Most fields carry an argument mode, and nine carry argument numbers 0 to 8 in
 * declaration order, with Axis the only in-out one. The constructor builds every field, and
 * getName returns the PLC-side name without the package's _v3 suffix.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepLimitSwitch_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

  @FieldArgMode(argmode = "ARG_FB")
  public DWORD FB;
  @FieldArgNumber(argnumber = "0")
  @FieldArgMode(argmode = "ARG_IN_OUT")
  public BYTE Axis;
  @FieldArgNumber(argnumber = "1")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE Direction;
  @FieldArgNumber(argnumber = "2")
  @FieldArgMode(argmode = "ARG_IN")
  public BYTE LimitSwitchMode;
  /**
   * BufferMode carries no annotations, so it has neither an argument number nor a mode, yet the
   * constructor still builds it.
   */
  public BYTE BufferMode;
  @FieldArgNumber(argnumber = "3")
  @FieldArgMode(argmode = "ARG_IN")
  public CODEVAR Velocity;
  /**
   * SetPosition, TorqueLimit, TimeLimit and DistanceLimit are unannotated in the same way, and
   * numbering resumes at Busy with 4.
   */
  public CODEVAR SetPosition;
  public CODEVAR TorqueLimit;
  public CODEVAR TimeLimit;
  public CODEVAR DistanceLimit;
  @FieldArgNumber(argnumber = "4")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Busy;
  @FieldArgNumber(argnumber = "5")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Active;
  @FieldArgNumber(argnumber = "6")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR CommandAborted;
  @FieldArgNumber(argnumber = "7")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR Error;
  @FieldArgNumber(argnumber = "8")
  @FieldArgMode(argmode = "ARG_OUT")
  public CODEVAR ErrorID;
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVAR Instance;

  /**
   * BYTE and DWORD fields take this record as their constructor argument, while each CODEVAR is
   * passed through inner(). Fields are created in the order they are declared.
   */
  public CodeStructImpl() {

    FB = new DWORD(this);
    Axis = new BYTE(this);
    Direction = new BYTE(this);
    LimitSwitchMode = new BYTE(this);
    BufferMode = new BYTE(this);
    Velocity = inner(new CODEVAR());
    SetPosition = inner(new CODEVAR());
    TorqueLimit = inner(new CODEVAR());
    TimeLimit = inner(new CODEVAR());
    DistanceLimit = inner(new CODEVAR());
    Busy = inner(new CODEVAR());
    Active = inner(new CODEVAR());
    CommandAborted = inner(new CODEVAR());
    Error = inner(new CODEVAR());
    ErrorID = inner(new CODEVAR());
    Instance = inner(new CODEVAR());
  }

  @Override
  public String getName() {
    return "MC_StepLimitSwitch"; // name in PLC
  }
}
