/*
 * Declares the MC_Power argument layout with a DWORD FB slot and CODEVAR values, numbering Axis 0
 * and the outputs Valid, Error and ErrorID 1 to 3. Its shape matches the MC_Power code layout
 * except for the FB width, the three _nu bytes and the value type.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Power_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);

	public BYTE _nu1 = new BYTE(this);
	
	public BYTE _nu2 = new BYTE(this);
	
	public BYTE _nu3 = new BYTE(this);
		
	/**
	 * EnablePositive and EnableNegative are not numbered, so Valid is argument 1 right after Axis.
	 */
	public CODEVAR EnablePositive = inner(new CODEVAR());
	
	public CODEVAR EnableNegative = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Valid = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());
	
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());
    
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

	@Override
	public String getName() {
		return "MC_Power";
	}
}
