/*
 * Declares the W2B block's signature as annotated CodeStruct fields: a WORD tagged ARG_FB, plus a
 * CODEVARV2 input 0 and output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobytew2b_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

   /**
    * In this class FB is a WORD rather than a DWORD; it is still built with this struct as owner
    * and left unnumbered.
    */
   @FieldArgMode( argmode = "ARG_FB" )
   public WORD FB = new WORD( this );

   @FieldArgNumber( argnumber = "0" )
   @FieldArgMode( argmode = "ARG_IN" )
   public CODEVARV2 Value = inner( new CODEVARV2() );

   @FieldArgNumber( argnumber = "1" )
   @FieldArgMode( argmode = "ARG_OUT" )
   public CODEVARV2 Result = inner( new CODEVARV2() );

   @Override
   public String getName() {
      return "W2B";
   }
}
