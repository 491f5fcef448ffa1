/*
 * Describes the arguments of an MC_MoveAbsolute block as the public fields of a CodeStruct. Each
 * field carries an argument mode, and block arguments also carry an argument number. The BYTE and
 * DWORD fields are built with this as their owner. The CODEVAR fields are passed through inner,
 * which ties each nested part to this struct.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveAbsolute_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	/**
	 * FB is a DWORD tagged ARG_FB and has no argument number.
	 */
	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Axis = new BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE ContinuousUpdate = new BYTE(this);
	/**
	 * BufferMode has argument number 7 but is declared before Position, which is number 2, so
	 * declaration order does not follow argument numbers. Numbers 0 to 12 each appear exactly
	 * once.
	 */
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE BufferMode = new BYTE(this);
	/**
	 * _nu1 has neither annotation, so it takes no argument number or mode.
	 */
	public BYTE _nu1 = new BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Position = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Velocity = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Acceleration = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Deceleration = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Jerk = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR CommandAborted = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());
	/**
	 * Instance has a mode but no argument number, as FB does.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner(new CODEVAR());
	
	public String getName() {
		return "MC_MoveAbsolute";
	}
	
}
