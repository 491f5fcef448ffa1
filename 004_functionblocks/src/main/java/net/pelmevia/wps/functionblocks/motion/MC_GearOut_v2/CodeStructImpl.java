/*
 * Declares the CodeStruct layout for a second MC_GearOut variant: CODEVARV3 replaces CODEVARV2 and
 * no ARG_FB field precedes Slave, while indices 0 to 3 keep the same field names as the first
 * variant.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearOut_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{

   @FieldArgNumber(argnumber = "0")
   @FieldArgMode(argmode = "ARG_IN_OUT")
   public BYTE Slave = new BYTE(this);
   public BYTE _nu1 = new BYTE(this);
   public BYTE _nu2 = new BYTE(this);
   public BYTE _nu3 = new BYTE(this);

   @FieldArgNumber(argnumber = "1")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 Busy = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "2")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 Error = inner(new CODEVARV3());

   @FieldArgNumber(argnumber = "3")
   @FieldArgMode(argmode = "ARG_OUT")
   public CODEVARV3 ErrorID = inner(new CODEVARV3());

   @FieldArgMode(argmode = "ARG_INST")
   public CODEVARV3 Instance = inner(new CODEVARV3());


   @Override
   public String getName()
   {
      // Returns the same name as the first variant, so the two packages are not told apart by
      // getName.
      return "MC_GearOut";
   }


}
