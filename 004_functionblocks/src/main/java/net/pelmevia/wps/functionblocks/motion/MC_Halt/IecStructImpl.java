/*
 * Declares the MC_Halt argument layout as an IecStruct, with Deceleration and Jerk as REAL and
 * ErrorID as WORD; indices 0 to 8 mirror CodeStructImpl, and Execute and Done take the negative
 * indices -1 and -2 that CodeStructImpl lacks.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Halt;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct
{

   @FieldArgNumber(argnumber = "1")
   public REAL Deceleration = new REAL(this);

   @FieldArgNumber(argnumber = "2")
   public REAL Jerk = new REAL(this);

   @FieldArgNumber(argnumber = "0")
   public BYTE Slave = new BYTE(this);

   /**
    * BufferMode uses argument number 3 here, as CodeStructImpl gives
    * BufferMode 3.
    */
   @FieldArgNumber(argnumber = "3")
   public BYTE BufferMode = new BYTE(this);

   @FieldArgNumber(argnumber = "-1")
   public BOOL Execute = new BOOL(this);

   @FieldArgNumber(argnumber = "-2")
   public BOOL Done = new BOOL(this);

   /**
    * Busy is 4 here, matching CodeStructImpl, where the Busy field is a CODEVARV3.
    */
   @FieldArgNumber(argnumber = "4")
   public BOOL Busy = new BOOL(this);

   @FieldArgNumber(argnumber = "5")
   public BOOL Active = new BOOL(this);

   @FieldArgNumber(argnumber = "6")
   public BOOL CommandAborted = new BOOL(this);

   @FieldArgNumber(argnumber = "7")
   public BOOL Error = new BOOL(this);

   /**
    * PrevExecute, _nu7 and the three _nu BYTE fields carry no argument number, so they take no
    * part in the index pairing.
    */
   public BOOL PrevExecute = new BOOL(this);
   public BOOL _nu7 = new BOOL(this);
   public BYTE _nu1 = new BYTE(this);
   public BYTE _nu2 = new BYTE(this);
   public BYTE _nu3 = new BYTE(this);

   @FieldArgNumber(argnumber = "8")
   public WORD ErrorID = new WORD(this);


   @Override
   public String getName()
   {
      return "MC_Halt";
   }
}
