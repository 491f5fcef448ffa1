/*
 * Declares the MC_Halt argument layout as a CodeStruct, tagging each public field with an argument
 * index and a mode. Indices run 0 to 8: Slave is in-out, BufferMode, Deceleration and Jerk are
 * inputs, and five status fields are outputs; IecStructImpl in this package uses the same indices.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Halt;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
   @FieldArgNumber(argnumber = "0")
   @FieldArgMode(argmode = "ARG_IN_OUT")
   public BYTE Slave = new BYTE(this);

   /**
    * BufferMode is declared ahead of Deceleration and Jerk, so declaration order here does not
    * follow the argument index order.
    */
   @FieldArgNumber(argnumber = "3")
   @FieldArgMode(argmode = "ARG_IN")
   public BYTE BufferMode = new BYTE(this);
   public BYTE _nu1 = new BYTE(this);
   public BYTE _nu2 = new BYTE(this);

   @FieldArgNumber(argnumber = "1")
   @FieldArgMode(argmode = "ARG_IN")
   public CODEVARV3 Deceleration = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "2")
   @FieldArgMode(argmode = "ARG_IN")
   public CODEVARV3 Jerk = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "4")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 Busy = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "5")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 Active = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "6")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 CommandAborted = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "7")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 Error = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "8")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 ErrorID = inner(new CODEVARV3());

   /**
    * Instance has a mode but no argument number.
    */
   @FieldArgMode(argmode = "ARG_INST")
   public CODEVARV3 Instance = inner(new CODEVARV3());


   @Override
   public String getName()
   {
      return "MC_Halt";
   }

}
