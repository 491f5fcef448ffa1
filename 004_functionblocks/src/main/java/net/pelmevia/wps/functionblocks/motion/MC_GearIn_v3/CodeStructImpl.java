/*
 * Describes a gear-in motion block's arguments as a CodeStruct. It starts with an FB DWORD, then
 * BYTE members constructed against this struct, then CODEVAR members registered via inner().
 * Annotated members are mapped to argument numbers 0 to 11 with a mode. FB and Instance get a mode
 * without a number, and the other members carry no annotations. Java initializes fields in source
 * order, so the sequence below is the sequence in which members reach the base class.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearIn_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	public CodeStructImpl() {
		super();
	}

	/**
	 * FB is the first member created, with mode ARG_FB and no argument number, so every later
	 * member is created after it.
	 */
	@FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Master = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Slave = new CodeStruct.BYTE(this);
	/**
	 * ContinuousUpdate and MasterValueSource are not mapped to any argument number.
	 */
	public CodeStruct.BYTE ContinuousUpdate = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE MasterValueSource = new CodeStruct.BYTE(this);
	/**
	 * Argument 6 is declared before arguments 2 to 5, so numbering does not follow field position.
	 */
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.BYTE BufferMode = new CodeStruct.BYTE(this);
	/**
	 * These BYTE members have no annotations yet hold their spot in the creation sequence, so
	 * removing them alters when later members are created.
	 */
	public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE _nu3 = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVAR RatioNumerator = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVAR RatioDenominator = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVAR Acceleration = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVAR Deceleration = this.inner(new CodeStruct.CODEVAR());
	/**
	 * Jerk has no argument number, unlike the CODEVAR inputs around it.
	 */
	public CodeStruct.CODEVAR Jerk = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR Busy = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR Active = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR CommandAborted = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR Error = this.inner(new CodeStruct.CODEVAR());
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_OUT")
	public CodeStruct.CODEVAR ErrorID = this.inner(new CodeStruct.CODEVAR());
	/**
	 * Instance is the last member created, with ARG_INST and no number.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CodeStruct.CODEVAR Instance = this.inner(new CodeStruct.CODEVAR());

	/**
	 * Returns the same block name as the gear-in class in the package without the _v3 suffix.
	 */
	@Override
	public String getName() {
		return "MC_GearIn";
	}
}
