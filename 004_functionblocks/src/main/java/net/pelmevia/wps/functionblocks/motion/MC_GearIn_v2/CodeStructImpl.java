/*
 * Describes the argument layout of a gear-in motion block as a CodeStruct. BYTE members take this
 * struct in their constructor, and CODEVARV3 members are added through inner(). Twelve annotated
 * members map to argument numbers 0 to 11 with a mode. Instance has only ARG_INST, and the
 * remaining members are unannotated. Because field initializers run in source order, that order is
 * the order in which members are created against the base class.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearIn_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	public CodeStructImpl() {
		super();
	}

	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Master = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Slave = new CodeStruct.BYTE(this);
	/**
	 * ContinuousUpdate and MasterValueSource have no annotations, so neither is mapped to an
	 * argument number.
	 */
	public CodeStruct.BYTE ContinuousUpdate = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE MasterValueSource = new CodeStruct.BYTE(this);
	/**
	 * BufferMode is argument 6 but is declared ahead of arguments 2 to 5, so argument numbering is
	 * independent of field position.
	 */
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.BYTE BufferMode = new CodeStruct.BYTE(this);
	/**
	 * These unannotated BYTE members still count in the creation sequence, so deleting them
	 * changes when every later member is created.
	 */
	public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 RatioNumerator = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 RatioDenominator = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Acceleration = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Deceleration = this.inner(new CodeStruct.CODEVARV3());
	/**
	 * Jerk is the only CODEVARV3 member between the inputs and outputs without an argument number.
	 */
	public CodeStruct.CODEVARV3 Jerk = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 Busy = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 Active = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 CommandAborted = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 Error = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVARV3 ErrorID = this.inner(new CodeStruct.CODEVARV3());
	/**
	 * Instance gets a mode without a number, so it is set apart from the numbered arguments 0 to
	 * 11.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CodeStruct.CODEVARV3 Instance = this.inner(new CodeStruct.CODEVARV3());

	/**
	 * The block name here does not include the package's suffix.
	 */
	@Override
	public String getName() {
		return "MC_GearIn";
	}
}
