/*
 * Declares the MC_CamIn code record, building each field with this struct as owner in textual
 * order. The annotations mark which fields are call arguments and in what mode. Master and Slave
 * are in-out arguments 0 and 1. CamTableID and BufferMode are inputs 2 and 3, and 4 to 9 are
 * outputs. These numbers match the argument numbers on IecStructImpl in this package, where the
 * same names carry instance-side types. The offsets, scaling values, sync settings, StartMode,
 * MasterValueSource and ContinuousUpdate carry no annotations.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
  /**
   * FB is the only field marked ARG_FB, and it has no argument number.
   */
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);

  @FieldArgMode(argmode = "ARG_IN_OUT")
  @FieldArgNumber(argnumber = "0")
  public BYTE Master = new BYTE(this);

  @FieldArgMode(argmode = "ARG_IN_OUT")
  @FieldArgNumber(argnumber = "1")
  public BYTE Slave = new BYTE(this);

  /**
   * These six CODEVARV2 fields have no mode or number, unlike the annotated CamTableID and outputs
   * of the same type.
   */
  public CODEVARV2 MasterOffset = inner(new CODEVARV2());
  public CODEVARV2 SlaveOffset = inner(new CODEVARV2());
  public CODEVARV2 MasterScaling = inner(new CODEVARV2());
  public CODEVARV2 SlaveScaling = inner(new CODEVARV2());
  public CODEVARV2 MasterSyncDistance = inner(new CODEVARV2());
  public CODEVARV2 MasterSyncPosition = inner(new CODEVARV2());

  public BYTE StartMode = new BYTE(this);
  public BYTE MasterValueSource = new BYTE(this);

  /**
   * Argument 2 is a CODEVARV2 here but a WORD in the instance struct.
   */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "2")
  public CODEVARV2 CamTableID = inner(new CODEVARV2());
  
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "3")
  public BYTE BufferMode = new BYTE(this);
  public BYTE ContinuousUpdate = new BYTE(this);

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "4")
  public CODEVARV2 Busy = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "5")
  public CODEVARV2 Active = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "6")
  public CODEVARV2 CommandAborted = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "7")
  public CODEVARV2 Error = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "8")
  public CODEVARV2 ErrorID = inner(new CODEVARV2());
  
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "9")
  public CODEVARV2 EndOfProfile = inner(new CODEVARV2());

  /**
   * Instance is marked ARG_INST and takes no argument number, unlike the numbered inputs and
   * outputs above.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV2 Instance = inner(new CODEVARV2());

  @Override
  public String getName()
  {
    return "MC_CamIn";
  }
}
