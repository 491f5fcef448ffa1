/*
 * Declares the argument layout of the INTIME block: six nested CODEVARV3 structs numbered 0 to 5
 * and a BYTE numbered 6, all marked ARG_IN, then three BYTE fields with no annotation. The
 * declaration order follows the argument numbering.
 */
package net.pelmevia.wps.functionblocks.hardware.rtcintime_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	/**
	 * Each CODEVARV3 is wrapped by inner, while the BYTE fields below instead take this struct as
	 * a constructor argument.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEON_H = inner( new CODEVARV3 () );
    
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEON_M = inner( new CODEVARV3 () );
    
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEON_S = inner( new CODEVARV3 () );
    
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEOFF_H = inner( new CODEVARV3 () );

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEOFF_M = inner( new CODEVARV3 () );
 
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 TIMEOFF_S = inner( new CODEVARV3 () );

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Q_OPTION = new BYTE(this);

	/**
	 * These three bytes carry neither FieldArgNumber nor FieldArgMode, unlike every field above
	 * them.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	public BYTE _nu3 = new BYTE(this);
	
	public String getName() { return "INTIME"; }

}
