/*
 * Declares the MC_CamIn code record, building each field with this struct as owner in textual
 * order. The annotations mark which fields are call arguments and their mode. Arguments run from 0
 * to 12. Master and Slave are in-out. MasterScaling, SlaveScaling, MasterSyncPosition, CamTableID
 * and BufferMode are inputs 2 to 6. Busy through EndOfProfile are outputs 7 to 12. These numbers
 * match IecStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
  @FieldArgMode(argmode = "ARG_FB")
  public WORD FB = new WORD(this);

  @FieldArgMode(argmode = "ARG_IN_OUT")
  @FieldArgNumber(argnumber = "0")
  public BYTE Master = new BYTE(this);

  @FieldArgMode(argmode = "ARG_IN_OUT")
  @FieldArgNumber(argnumber = "1")
  public BYTE Slave = new BYTE(this);

  /**
   * MasterOffset, SlaveOffset and, below, MasterStartDistance, StartMode, MasterValueSource and
   * ContinuousUpdate carry no argument number.
   */
  public CODEVARV2 MasterOffset = inner(new CODEVARV2());
  public CODEVARV2 SlaveOffset = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "2")
  public CODEVARV2 MasterScaling = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "3")
  public CODEVARV2 SlaveScaling = inner(new CODEVARV2());

  public CODEVARV2 MasterStartDistance = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "4")
  public CODEVARV2 MasterSyncPosition = inner(new CODEVARV2());

  public BYTE StartMode = new BYTE(this);
  public BYTE MasterValueSource = new BYTE(this);

  /**
   * Argument 5 is a CODEVARV2 here but a WORD in the instance struct.
   */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "5")
  public CODEVARV2 CamTableID = inner(new CODEVARV2());
  
  /**
   * BufferMode is the only numbered input declared as a BYTE rather than a CODEVARV2.
   */
  @FieldArgMode(argmode = "ARG_IN")
  @FieldArgNumber(argnumber = "6")
  public BYTE BufferMode = new BYTE(this);
  public BYTE ContinuousUpdate = new BYTE(this);

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "7")
  public CODEVARV2 Busy = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "8")
  public CODEVARV2 Active = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "9")
  public CODEVARV2 CommandAborted = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "10")
  public CODEVARV2 Error = inner(new CODEVARV2());

  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "11")
  public CODEVARV2 ErrorID = inner(new CODEVARV2());
  
  @FieldArgMode(argmode = "ARG_OUT")
  @FieldArgNumber(argnumber = "12")
  public CODEVARV2 EndOfProfile = inner(new CODEVARV2());

  /**
   * Instance is marked ARG_INST and FB ARG_FB, and neither takes an argument number.
   */
  @FieldArgMode(argmode = "ARG_INST")
  public CODEVARV2 Instance = inner(new CODEVARV2());

  @Override
  public String getName()
  {
    return "MC_CamIn";
  }
}
