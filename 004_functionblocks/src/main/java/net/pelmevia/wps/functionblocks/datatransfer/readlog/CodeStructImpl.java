/*
 * Declares the code-side argument layout of the ReadLog block, with an argument mode on every
 * public field and an argument number on all but FB, nu1 and Instance. Numbers 1 to 6 match the
 * fields of IecStructImpl in this package, which also returns the name ReadLog.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readlog;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class  CodeStructImpl extends CodeStruct{
	            @FieldArgMode( argmode =  "ARG_FB"  )
	            public DWORD FB = new DWORD(this);
	/**
	 * logIndex is argument 0 in ARG_LOCAL mode, and no field in this package's IecStructImpl
	 * carries that number.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode( argmode = "ARG_LOCAL"  )
	public WORD logIndex = new WORD(this);
	            /**
	             * nu1 has neither annotation, so it gets no argument number and no argument mode.
	             */
	            public WORD nu1 = new WORD(this);
		@FieldArgNumber(argnumber = "1")
		@FieldArgMode( argmode = "ARG_IN"  )
	    public CODEVAR tIndex = this.inner(new CODEVAR());
	    	/**
	    	 * tStruct is output argument 7, the only output number here with no IecStructImpl
	    	 * field of the same number; outputs 5 and 6 match ERROR and ErrorID there.
	    	 */
	    	@FieldArgNumber(argnumber = "7")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR tStruct = this.inner(new CODEVAR());
        @FieldArgNumber(argnumber = "5")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR Error = this.inner(new CODEVAR());
        @FieldArgNumber(argnumber = "6")
        @FieldArgMode( argmode = "ARG_OUT"  )
        public CODEVAR ErrorID = this.inner(new CODEVAR());
		@FieldArgNumber(argnumber = "2")
		@FieldArgMode( argmode = "ARG_IN"  )
	    public CODEVAR tDay = this.inner(new CODEVAR());
		@FieldArgNumber(argnumber = "3")
		@FieldArgMode( argmode = "ARG_IN"  )
	    public CODEVAR tMonth = this.inner(new CODEVAR());
		@FieldArgNumber(argnumber = "4")
		@FieldArgMode( argmode = "ARG_IN"  )
	    public CODEVAR tYear = this.inner(new CODEVAR());
	            @FieldArgMode( argmode =  "ARG_INST"  )
                public CODEVAR Instance = this.inner(new CODEVAR());
			/**
			 * Returns the same name as IecStructImpl.getName in this package, which ties the
			 * code-side and IEC-side structs of one block together by name.
			 */
			public String getName() {
                return "ReadLog";
			}
		}
