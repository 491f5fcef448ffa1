/*
 * Declares the W2B block's signature as annotated CodeStruct fields: a DWORD tagged ARG_FB, plus a
 * CODEVAR input 0 and output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytew2b;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

   /**
    * FB has no argument number, and it is constructed with this struct as owner instead of being
    * passed through inner(...) like Value and Result.
    */
   @FieldArgMode( argmode = "ARG_FB" )
   public DWORD FB = new DWORD( this );

   @FieldArgNumber( argnumber = "0" )
   @FieldArgMode( argmode = "ARG_IN" )
   public CODEVAR Value = inner( new CODEVAR() );

   @FieldArgNumber( argnumber = "1" )
   @FieldArgMode( argmode = "ARG_OUT" )
   public CODEVAR Result = inner( new CODEVAR() );

   @Override
   public String getName() {
      return "W2B";
   }
}
