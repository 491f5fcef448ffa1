/*
 * Declares the MC_GearOut argument layout as a CodeStruct whose public fields carry an argument
 * index and mode through annotations; indices 0 to 3 pair with the same-named fields of this
 * package's IecStructImpl.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearOut;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
   @FieldArgMode(argmode = "ARG_FB")
   public WORD FB = new WORD(this);

   @FieldArgNumber(argnumber = "0")
   @FieldArgMode(argmode = "ARG_IN_OUT")
   public BYTE Slave = new BYTE(this);
   /**
    * _nu1 has neither annotation, so it takes no argument number or mode, unlike Slave beside it.
    */
   public BYTE _nu1 = new BYTE(this);

   @FieldArgNumber(argnumber = "1")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 Busy = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "2")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 Error = inner(new CODEVARV2());

   @FieldArgNumber(argnumber = "3")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV2 ErrorID = inner(new CODEVARV2());

   @FieldArgMode(argmode = "ARG_INST")
   public CODEVARV2 Instance = inner(new CODEVARV2());


   @Override
   public String getName()
   {
      return "MC_GearOut";
   }
}
