/*
 * Describes the argument layout of a gear-in-position motion block as a CodeStruct. BYTE members
 * are built against this struct, and CODEVARV3 members are registered through inner(). Twelve
 * members are annotated with argument numbers 0 to 11 and an in, out or in-out mode. Instance has
 * a mode only, and the rest carry no annotations. Java runs field initializers top to bottom, so
 * declaration order is the order in which members reach the base class.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearInPos_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	public CodeStructImpl() {
		super();
	}

	/**
	 * Argument numbers are strings and do not follow declaration order. BufferMode is argument 6
	 * but is declared before RatioNumerator (2), so the numbered list reads 0 Master, 1 Slave, 2
	 * RatioNumerator, 3 RatioDenominator, 4 Acceleration, 5 Deceleration, 6 BufferMode, then 7 to
	 * 11 for the outputs.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Master = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN_OUT")
	public CodeStruct.BYTE Slave = new CodeStruct.BYTE(this);
	/**
	 * MasterValueSource and SyncMode have neither an argument number nor a mode, so they belong to
	 * the struct without being mapped to an argument.
	 */
	public CodeStruct.BYTE MasterValueSource = new CodeStruct.BYTE(this);
	public CodeStruct.BYTE SyncMode = new CodeStruct.BYTE(this);
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.BYTE BufferMode = new CodeStruct.BYTE(this);
	/**
	 * These three BYTE members are unannotated but still take their place in the creation
	 * sequence, so removing one changes when every later member is created.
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
	/**
	 * From here to Velocity, and again at Jerk and StartSync, the CODEVARV3 members carry no
	 * annotations.
	 */
	public CodeStruct.CODEVARV3 MasterSyncPosition = this.inner(new CodeStruct.CODEVARV3());
	public CodeStruct.CODEVARV3 SlaveSyncPosition = this.inner(new CodeStruct.CODEVARV3());
	public CodeStruct.CODEVARV3 MasterStartDistance = this.inner(new CodeStruct.CODEVARV3());
	public CodeStruct.CODEVARV3 Velocity = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Acceleration = this.inner(new CodeStruct.CODEVARV3());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CodeStruct.CODEVARV3 Deceleration = this.inner(new CodeStruct.CODEVARV3());
	public CodeStruct.CODEVARV3 Jerk = this.inner(new CodeStruct.CODEVARV3());
	public CodeStruct.CODEVARV3 StartSync = this.inner(new CodeStruct.CODEVARV3());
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
	 * Instance has a mode but no argument number, unlike every other annotated member here.
	 */
	@FieldArgMode(argmode = "ARG_INST")
	public CodeStruct.CODEVARV3 Instance = this.inner(new CodeStruct.CODEVARV3());

	/**
	 * The returned name carries no package suffix.
	 */
	@Override
	public String getName() {
		return "MC_GearInPos";
	}
}
