/*
 * Declares the argument layout for the MC_PhasingRelative block as typed fields: a DWORD FB slot,
 * then BYTE Master and Slave, then CODEVAR values. FieldArgMode marks most fields as FB, input,
 * input-output, output or instance. FieldArgNumber numbers the inputs and outputs 0 to 10. Java
 * runs these initializers top to bottom, so moving a field changes the order of the BYTE
 * constructor and inner calls. getName returns the name without the package's version suffix.
 */
package net.pelmevia.wps.functionblocks.motion.MC_PhasingRelative_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Master = new BYTE(this);

	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public BYTE Slave = new BYTE(this);

	/**
	 * _nu1 and _nu2 carry no annotations, but they still take their place between Slave and
	 * PhaseShift in the declared order.
	 */
	public BYTE _nu1 = new BYTE(this);

	public BYTE _nu2 = new BYTE(this);

	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR PhaseShift = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Velocity = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Acceleration = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Deceleration = inner(new CODEVAR());

	/**
	 * Jerk and CoveredPhaseShift have no argument number or mode, so the numbering runs straight
	 * from Deceleration at 5 to Busy at 6.
	 */
	public CODEVAR Jerk = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR CommandAborted = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());

	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());

	public CODEVAR CoveredPhaseShift = inner(new CODEVAR());

	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner(new CODEVAR());

	@Override
	public String getName() {
		return "MC_PhasingRelative";
	}
}
