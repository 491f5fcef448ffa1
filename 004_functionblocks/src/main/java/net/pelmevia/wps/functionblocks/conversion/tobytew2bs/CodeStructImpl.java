/*
 * Declares the W2BS block's signature as annotated CodeStruct fields: a DWORD tagged ARG_FB, a
 * CODEVAR input 0, and two CODEVAR outputs numbered 1 and 2.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytew2bs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

   /**
    * FB has no argument number and is built with this struct as owner, so it is not one of the
    * numbered slots 0 to 2.
    */
   @FieldArgMode( argmode = "ARG_FB" )
   public DWORD FB = new DWORD( this );

   @FieldArgNumber( argnumber = "0" )
   @FieldArgMode( argmode = "ARG_IN" )
   public CODEVAR Value = inner( new CODEVAR() );

   /**
    * The two ARG_OUT slots take consecutive argument numbers after the input: Result1 is 1 and
    * Result2 is 2.
    */
   @FieldArgNumber( argnumber = "1" )
   @FieldArgMode( argmode = "ARG_OUT" )
   public CODEVAR Result1 = inner( new CODEVAR() );

   @FieldArgNumber( argnumber = "2" )
   @FieldArgMode( argmode = "ARG_OUT" )
   public CODEVAR Result2 = inner( new CODEVAR() );

   @Override
   public String getName() {
      return "W2BS";
   }
}
