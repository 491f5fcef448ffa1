/*
 * Declares the MC_GearOut argument layout as an IecStruct; fields 0 to 3 share names and indices
 * with CodeStructImpl, while Execute and Done use the negative indices -1 and -2 and have no
 * counterpart there.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearOut;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
   @FieldArgNumber(argnumber = "0")
   public BYTE Slave = new BYTE(this);


   @FieldArgNumber(argnumber = "-1")
   public BOOL Execute = new BOOL(this);

   @FieldArgNumber(argnumber = "-2")
   public BOOL Done = new BOOL(this);

   @FieldArgNumber(argnumber = "1")
   public BOOL Busy = new BOOL(this);

   @FieldArgNumber(argnumber = "2")
   public BOOL Error = new BOOL(this);

   /**
    * PrevExecute and the _nu fields carry no argument number.
    */
   public BOOL PrevExecute = new BOOL(this);
   public BOOL _nu5 = new BOOL(this);
   public BOOL _nu6 = new BOOL(this);
   public BOOL _nu7 = new BOOL(this);

   @FieldArgNumber(argnumber = "3")
   public WORD ErrorID = new WORD(this);


   @Override
   public String getName()
   {
      return "MC_GearOut";
   }
}
