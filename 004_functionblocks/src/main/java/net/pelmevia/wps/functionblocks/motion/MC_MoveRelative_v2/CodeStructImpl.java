/*
 * Describes the arguments of an MC_MoveRelative block as the public fields of a CodeStruct. Each
 * field carries an argument mode, and block arguments also carry a number. There is no FB field
 * here. The BYTE fields are built with this as their owner, and the CODEVARV3 fields are passed
 * through inner.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveRelative_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE ContinuousUpdate = new BYTE(this);
	/**
	 * BufferMode, number 7, is declared before Distance, number 2, so declaration order differs
	 * from numbering. Numbers 0 to 12 each appear once.
	 */
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE BufferMode = new BYTE(this);
	/**
	 * _nu has no annotation, so it takes no argument number or mode.
	 */
	public BYTE _nu = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Distance = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Velocity = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Acceleration = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Deceleration = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVARV3 Jerk = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Busy = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Active = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 CommandAborted = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Error = inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 ErrorID = inner(new CODEVARV3());
	/**
	 * Instance is the only field marked ARG_INST and the only one with a mode but no number.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVARV3 Instance = inner(new CODEVARV3());
	
	/**
	 * Returns "MC_MoveRelative" even though the package is MC_MoveRelative_v2.
	 */
	public String getName() {
		return "MC_MoveRelative";
	}
	
}
