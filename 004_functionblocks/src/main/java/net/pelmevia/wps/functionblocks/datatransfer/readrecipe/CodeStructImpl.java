/*
 * Declares the code-side argument layout of the ReadRecipe block, which pairs with IecStructImpl
 * in this package by name and by argument number: Index is 1, Error is 2 and ErrorID is 3.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readrecipe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class  CodeStructImpl extends CodeStruct{
	            @FieldArgMode( argmode =  "ARG_FB"  )
	            public DWORD FB = new DWORD(this);
	/**
	 * Argument 0 is a CODERECIPE rather than a CODEVAR, held in ARG_LOCAL mode, and no field in
	 * this package's IecStructImpl carries that number.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode( argmode = "ARG_LOCAL"  )
	public CODERECIPE recipe = this.inner(new CODERECIPE());
		@FieldArgNumber(argnumber = "1")
		@FieldArgMode( argmode = "ARG_IN"  )
	    public CODEVAR tIndex = this.inner(new CODEVAR());
        /**
         * tStruct is output argument 4, a number that IecStructImpl here does not use.
         */
        @FieldArgNumber(argnumber = "4")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR tStruct = this.inner(new CODEVAR());
        @FieldArgNumber(argnumber = "2")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR Error = this.inner(new CODEVAR());
        @FieldArgNumber(argnumber = "3")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR ErrorID = this.inner(new CODEVAR());
			@FieldArgMode( argmode =  "ARG_INST"  )
  	  	  public CODEVAR Instance = this.inner(new CODEVAR());
			public String getName() {
                return "ReadRecipe";
			}
		}
