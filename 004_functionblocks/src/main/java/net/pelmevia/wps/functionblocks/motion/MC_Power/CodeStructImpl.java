/*
 * Describes the MC_Power block's arguments with a WORD FB slot, a BYTE Axis and CODEVARV2 values.
 * The annotations number Axis 0 and the outputs Valid, Error and ErrorID 1 to 3. getName gives the
 * same block name that the other MC_Power layouts return.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Power;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	
	public BYTE _nu = new BYTE(this);
		
	/**
	 * EnablePositive and EnableNegative have no argument number or mode, so Valid follows Axis
	 * directly as argument 1.
	 */
	public CODEVARV2 EnablePositive = inner(new CODEVARV2()); // BOOL
	
	public CODEVARV2 EnableNegative = inner(new CODEVARV2()); // BOOL

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Valid = inner(new CODEVARV2()); // BOOL
    
    @FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Error = inner(new CODEVARV2()); // BOOL
	
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 ErrorID = inner(new CODEVARV2()); // WORD
    
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

	@Override
	public String getName() {
		return "MC_Power";
	}
}
