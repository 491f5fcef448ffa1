/*
 * Declares the MC_HomeDirect argument layout as a CodeStruct built from CODEVARV2, led by an
 * ARG_FB word. Axis is the in-out argument 0, SetPosition the input 1, and indices 2 to 6 are
 * outputs that pair by name and number with IecStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.motion.MC_HomeDirect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
   @FieldArgMode(argmode = "ARG_FB")
   public WORD FB = new WORD(this);

   @FieldArgNumber(argnumber = "0")
   @FieldArgMode(argmode = "ARG_IN_OUT")
   public BYTE Axis = new BYTE(this);
   /**
    * BufferMode here has no annotation, so unlike the MC_Halt struct it is not an argument;
    * IecStructImpl likewise leaves it unnumbered.
    */
   public BYTE BufferMode = new BYTE(this);

   @FieldArgNumber(argnumber = "1")
   @FieldArgMode(argmode = "ARG_IN")
   public CODEVARV2 SetPosition = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "2")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 Busy = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "3")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 Active = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "4")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 CommandAborted = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "5")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 Error = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "6")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 ErrorID = inner(new CODEVARV2());

   @FieldArgMode(argmode = "ARG_INST")
   public CODEVARV2 Instance = inner(new CODEVARV2());


   @Override
   public String getName()
   {
      return "MC_HomeDirect";
   }
}
