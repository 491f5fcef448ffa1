/*
 * Describes the arguments of an MC_MoveRelative block as the public fields of a CodeStruct, each
 * tagged with an argument mode and, for block arguments, a number. Fields are declared in
 * ascending number, from Axis at 0 to ErrorID at 12, with FB before them and Instance after. The
 * BYTE and WORD fields take this as their owner, and the CODEVARV2 fields are passed through
 * inner. IecStructImpl in this package uses the same numbers 0 to 12 for its typed values.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveRelative;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	/**
	 * FB is a WORD tagged ARG_FB and has no argument number.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public WORD FB = new WORD(this);
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE ContinuousUpdate = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Distance = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Velocity = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Acceleration = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Deceleration = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV2 Jerk = inner(new CODEVARV2());
	/**
	 * _nu1 has no annotation and sits between Jerk (6) and BufferMode (7), so it takes no argument
	 * slot.
	 */
	public BYTE _nu1 = new BYTE(this);
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE BufferMode = new BYTE(this);
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Busy = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Active = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 CommandAborted = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 Error = inner(new CODEVARV2());
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV2 ErrorID = inner(new CODEVARV2());
	/**
	 * Instance is marked ARG_INST and has no number.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV2 Instance = inner(new CODEVARV2());
	
	/**
	 * Returns the same name as IecStructImpl in this package.
	 */
	public String getName() {
		return "MC_MoveRelative";
	}
	
}
