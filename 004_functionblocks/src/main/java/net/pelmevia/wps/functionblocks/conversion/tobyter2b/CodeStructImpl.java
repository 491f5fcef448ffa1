/*
 * Declares the R2B block's signature as annotated CodeStruct fields: a DWORD tagged ARG_FB, plus a
 * CODEVAR input 0 and output 1.
 */
package net.pelmevia.wps.functionblocks.conversion.tobyter2b;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

   @FieldArgMode( argmode = "ARG_FB" )
   public DWORD FB = new DWORD( this );

   @FieldArgNumber( argnumber = "0" )
   @FieldArgMode( argmode = "ARG_IN" )
   public CODEVAR Value = inner( new CODEVAR() );

   @FieldArgNumber( argnumber = "1" )
   @FieldArgMode( argmode = "ARG_OUT" )
   public CODEVAR Result = inner( new CODEVAR() );

   /**
    * Returns R2B, the same string the tobyter2b_v2 and tobyter2b_v3 classes return, so the name
    * alone does not tell them apart.
    */
   @Override
   public String getName() {
      return "R2B";
   }
}
