/*
 * Declares the MC_HomeDirect argument layout as an IecStruct: SetPosition is an LREAL at index 1,
 * Axis a BYTE at 0, the BOOL flags and the WORD ErrorID take 2 to 6, and Execute and Done use -1
 * and -2.
 */
package net.pelmevia.wps.functionblocks.motion.MC_HomeDirect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{
   @FieldArgNumber(argnumber = "1")
   public LREAL SetPosition = new LREAL(this);

   @FieldArgNumber(argnumber = "0")
   public BYTE Axis = new BYTE(this);

   @FieldArgNumber(argnumber = "-1")
   public BOOL Execute = new BOOL(this);

   @FieldArgNumber(argnumber = "-2")
   public BOOL Done = new BOOL(this);

   @FieldArgNumber(argnumber = "2")
   public BOOL Busy = new BOOL(this);

   @FieldArgNumber(argnumber = "3")
   public BOOL Active = new BOOL(this);

   @FieldArgNumber(argnumber = "4")
   public BOOL CommandAborted = new BOOL(this);

   @FieldArgNumber(argnumber = "5")
   public BOOL Error = new BOOL(this);

   /**
    * PrevExecute, _nu7, BufferMode and the _nu BYTE fields around ErrorID have no argument number.
    */
   public BOOL PrevExecute = new BOOL(this);
   public BOOL _nu7 = new BOOL(this);
   public BYTE BufferMode = new BYTE(this);
   public BYTE _nu1 = new BYTE(this);

   @FieldArgNumber(argnumber = "6")
   public WORD ErrorID = new WORD(this);
   public BYTE _nu2 = new BYTE(this);
   public BYTE _nu3 = new BYTE(this);


   @Override
   public String getName()
   {
      return "MC_HomeDirect";
   }

}
