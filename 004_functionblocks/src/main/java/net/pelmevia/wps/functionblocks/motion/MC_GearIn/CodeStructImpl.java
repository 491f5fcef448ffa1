package net.pelmevia.wps.functionblocks.motion.MC_GearIn;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * This struct keeps the same argument numbers 0 to 11 as IecStructImpl in this package, but wraps
 * the values in CODEVARV2 instead of typed IEC fields. It has no Execute or InGear. When an
 * argument number changes here, change it in IecStructImpl too, so the two stay aligned.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * FB is declared first and carries mode ARG_FB with no argument number. Because initializers
     * run in order, it stays ahead of every numbered argument.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * Master and Slave are arguments 0 and 1, both ARG_IN_OUT. Swapping their declarations or
     * their numbers swaps which axis is the master and which is the slave.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);
    /**
     * Slave must keep argument number 1 so that it lines up with Slave in IecStructImpl.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 RatioNumerator = inner(new CODEVARV2());
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 RatioDenominator = inner(new CODEVARV2());
    /**
     * Defines acceleration ramp in units/sec<sup>2</sup>. The acceleration is always positive.
     * General Rules: With no acceleration override (HardAcceleration not set to valid data), the drive system uses
     * standard ramp values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The
     * current acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus
     * </b>. The defined acceleration value will be set, if the Acceleration input is set to a value >= 0 but lower than
     * the value for the parameter <b>Acc</b>. In this case, the value set for the parameter <b>Acc</b> is the maximum
     * value for the acceleration ramp. The defined acceleration value will be set if the Acceleration input is set
     * to a value >= 0 and larger than the parameter value for parameter <b>Acc</b> McControlAxisLimits() is used to
     * limit the acceleration of the axis to the max. value independent from the input values. The changed values are
     * immediately active if: Status.Moving and Status.Changed and the function block MC_MoveVelocity is in the
     * Status InVelocity.
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Acceleration = inner(new CODEVARV2());
    /**
     * Defines negative acceleration deceleration ramp in units/sec<sup>2</sup>. The deceleration is always positive.
     * General Rules: With no deceleration override (HardDeceleration not set to valid data), the drive system uses
     * standard ramp values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The
     * current acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus
     * </b>. If the Deceleration input is set to a value >= 0 but less than the value for the parameter <b>Dcc</b>,
     * the defined deceleration value will become valid. In that case, the value set for the parameter <b>Dcc</b> is
     * the upper limit for the deceleration ramp. The defined deceleration value will be set if the Deceleration input
     * is set to a value >= 0 and is greater than the parameter value for parameter <b>Dcc</b> Mc_ControlAxisLimits()
     * is used to limit the deceleration of the axis to the maximum value regardless of the input values. The modified
     * values will be valid immediately, if: Status.Moving and Status.Changed are valid and the function block
     * MC_MoveVelocity is in status InVelocity.
     * Deceleration ramps < 0.1 are limited to 0.1 (0.01mm/sec<sup>2</sup> for linear axes).
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Deceleration = inner(new CODEVARV2());
    /**
     * Defines the jerk ramp to smooth out acceleration and deceleration. The jerk motion is always positive.
     * Jerk limitation is deactivated (jerk = infinite) for jerk values < 0.01 and > 100000.
     * General Rules: With no Jerk override, (OverrideJerk not set to valid data), the drive system runs the internal
     * jerk values for motion execution. Both the jerk values are stored internally in the axis parameters Jerk (ramp
     * time is calculated from this value). If no override value is entered for the Jerk parameter, the defined value
     * becomes valid if the Jerk input is set to a value >= 0 and smaller than the parameter value for the internal
     * ramp. In this case, the value set for the internal ramp is the maximum value of the jerk ramp. The defined jerk
     * value will be set if the Jerk input is set to a value >= 0 and larger than the parameter value for the
     * parameter Jerk McControlAxisLimits() is used to limit the jerk of the axis to the maximum value regardless of
     * the input values. The modified values will be valid immediately, if: Status.Moving and Status.Changed and the
     * function block MC_MoveVelocity is in status InVelocity.
     * Nota: 0.1 for ENC_VELOCITY.
     */
    public CODEVARV2 Jerk = inner(new CODEVARV2());
    /**
     * Defines if when using <i>Table motion</i> the position pattern must be scaled from 0.0 ... 1.0 or repeated
     * for the whole table.
     * <ul>
     *     <li>0: Transitorio Slave.SetPos = Master * PosScaling
     *     <li>1: Estado Slave.SetPos = Master * PosScaling
     *     <li>2: PV
     *     <li>3: SP
     *     <li>4: Act
     *     <li>10: Slave.SetPos = Master * Slave.ActPos
     *     <li>11: Slave.SetPos = Master * - Slave.ActPos
     * </ul>
     */
    public BYTE ContinuousUpdate = new BYTE(this);
    /**
     * Defines the velocity value for referencing coupled movements to the master axis reference movement.
     * <ul>
     *     <li>0: set value of master
     *     <li>1: actual value of master
     * </ul>
     */
    public BYTE MasterValueSource = new BYTE(this);
    /** <i>0: ABS, 1: REL, 2: BLEND, 3: CONT_AT_VEL, 4: CONT_AT_ACC</i>. */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    /**
     * _nu1 sits between BufferMode (argument 6) and Busy (argument 7) and takes a place in the
     * declaration order. Removing it shifts every field declared after it.
     */
    public BYTE _nu1 = new BYTE(this);
    /** Output set for the duration of a commanded motion. */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    /**
     * Output is TRUE as long as both the axes are coupled.
     * This output becomes TRUE after a delay <b>after</b> <i>Busy</i> becomes TRUE.
     */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());
    /**
     * Condition set by a command issued to the same axis before the previously issued motion command was executed.
     * Not valid if the function blocks are not updated cyclically.
     */
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    /** Output set as soon as information occurs (see ErrorID) */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    /**
     * ErrorID is a word with digits for the hexadecimal representation:
     * Digit   | Value   | Meaning
     * 2,3     | 00xx    | Reserved.
     * 1       | 01      | <i>{@link CodeStructImpl#Error Error}</i> = TRUE. No error.
     *         | 02      | Wrong <i>MapID</i>.
     * ---------------------------------------------------------------------------------------------
     * 0       | 0       | Reserved.
     *         | 1       | Wrong <i>MapID</i>.
     */
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    /** Instance data for the function block */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /**
     * The returned name is the same as the one in IecStructImpl of this package, which ties the
     * two structs to one block. Change both together.
     */
    @Override
    public String getName() {
        // Keep this string identical to the one in IecStructImpl.
        return "MC_GearIn";
    }
}
