package net.pelmevia.wps.functionblocks.motion.MC_GearIn;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Field order follows declaration order, and it differs from CodeStructImpl. ContinuousUpdate and
 * MasterValueSource come right after Slave here, but after Jerk there. The argument numbers, not
 * the positions, are what match between the two structs.
 */
public class IecStructImpl extends IecStruct {
    /**
     * Master and Slave keep argument numbers 0 and 1, the same as in CodeStructImpl, but here they
     * are plain BYTE fields with no mode annotation.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);
    /**
     * Slave must stay argument 1 to match CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);
    /**
     * ContinuousUpdate and MasterValueSource have no argument number, so they sit in the layout
     * without being numbered arguments.
     */
    public BYTE ContinuousUpdate = new BYTE(this);
    /**
     * MasterValueSource is 0 to use the master set value or 1 to use the master actual value, as
     * documented for the same field in CodeStructImpl.
     */
    public BYTE MasterValueSource = new BYTE(this);
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "2")
    public INT RatioNumerator = new INT(this);
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "3")
    public WORD RatioDenominator = new WORD(this);
    /**
     * Defines acceleration ramp in units/sec<sup>2</sup>. The acceleration is always positive.
     * General Rules: <br/>
     * With no acceleration override (HardAcceleration not set to valid data), the drive system uses standard ramp
     * values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The current
     * acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus</b>. The
     * defined acceleration value will be set, if the Acceleration input is set to a value >= 0 but lower than the
     * value for the parameter <b>Acc</b>. In this case, the value set for the parameter <b>Acc</b> is the maximum
     * value for the acceleration ramp. The defined acceleration value will be set if the Acceleration input is set
     * to a value >= 0 and larger than the parameter value for parameter <b>Acc</b> McControlAxisLimits() is used to
     * limit the acceleration of the axis to the max. value independent from the input values. The changed values are
     * immediately active if: Status.Moving and Status.Changed and the function block MC_MoveVelocity is in the Status
     * InVelocity.
     */
    @FieldArgNumber(argnumber = "4")
    public REAL Acceleration = new REAL(this);
    /**
     * Defines negative acceleration deceleration ramp in units/sec<sup>2</sup>. The deceleration is always positive.
     * <p>
     * General Rules: <br/>
     * With no deceleration override (HardDeceleration not set to valid data), the drive system uses standard ramp
     * values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The current
     * acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus</b>. If
     * the Deceleration input is set to a value >= 0 but less than the value for the parameter <b>Dcc</b>, the defined
     * deceleration value will become valid. In that case, the value set for the parameter <b>Dcc</b> is the upper
     * limit for the deceleration ramp. The defined deceleration value will be set if the Deceleration input is set to
     * a value >= 0 and is greater than the parameter value for parameter <b>Dcc</b> Mc_ControlAxisLimits() is used
     * to limit the deceleration of the axis to the maximum value regardless of the input values. The modified values
     * will be valid immediately, if: Status.Moving and Status.Changed are valid and the function block
     * MC_MoveVelocity is in status InVelocity.
     * </p>
     *
     * Deceleration ramps < 0.1 are limited to 0.1 (0.01mm/sec<sup>2</sup> for linear axes).
     **/
    @FieldArgNumber(argnumber = "5")
    public REAL Deceleration = new REAL(this);
    /**
     * Defines the jerk ramp to smooth out acceleration and deceleration. The jerk motion is always positive.
     * Jerk limitation is deactivated (jerk = infinite) for jerk values < 0.01 and > 100000.
     * <p>
     * General Rules: <br/>
     * With no Jerk override, (OverrideJerk not set to valid data), the drive system runs the internal jerk values for
     * motion execution. Both the jerk values are stored internally in the axis parameters Jerk (ramp time is
     * calculated from this value). If no override value is entered for the Jerk parameter, the defined value becomes
     * valid if the Jerk input is set to a value >= 0 and smaller than the parameter value for the internal ramp. In
     * this case, the value set for the internal ramp is the maximum value of the jerk ramp. The defined jerk value
     * will be set if the Jerk input is set to a value >= 0 and larger than the parameter value for the parameter Jerk
     * McControlAxisLimits() is used to limit the jerk of the axis to the maximum value regardless of the input values.
     * The modified values will be valid immediately, if: Status.Moving and Status.Changed and the function block
     * MC_MoveVelocity is in status InVelocity.
     * Nota: 0.1 for ENC_VELOCITY.
     * </p>
     */
    public REAL Jerk = new REAL(this);
    /** <i>0: ABS, 1: REL, 2: BLEND, 3: CONT_AT_VEL, 4: CONT_AT_ACC</i>. */
    @FieldArgNumber(argnumber = "6")
    public BYTE BufferMode = new BYTE(this);
    /**
     * Execute and InGear use the negative numbers -1 and -2, outside the 0 to 11 range used by
     * CodeStructImpl. That range has no -1 or -2, so these two have no counterpart there.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    /**
     * InGear is -2, next after Execute at -1. Keep the two negative numbers distinct from each
     * other.
     */
    @FieldArgNumber(argnumber = "-2")
    public BOOL InGear = new BOOL(this);
    /** Output set for the duration of a commanded motion. */
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    /**
     * Output is TRUE as long as both the axes are coupled.
     * This output becomes TRUE after a delay <b>after</b> <i>Busy</i> becomes TRUE.
     */
    @FieldArgNumber(argnumber = "8")
    public BOOL Active = new BOOL(this);
    /**
     * Condition set by a command issued to the same axis before the previously issued motion command was executed.
     * Not valid if the function blocks are not updated cyclically.
     */
    @FieldArgNumber(argnumber = "9")
    public BOOL CommandAborted = new BOOL(this);
    /** Output set as soon as information occurs (see ErrorID) */
    @FieldArgNumber(argnumber = "10")
    public BOOL Error = new BOOL(this);
    /**
     * PrevExecute has no argument number. It sits between Error and ErrorID, separate from
     * Execute.
     */
    public BOOL PrevExecute = new BOOL(this);
    /**
     * _nu7 holds a place between PrevExecute and ErrorID. Removing it moves ErrorID and every
     * field declared after it.
     */
    public BOOL _nu7 = new BOOL(this);
    /**
     * ErrorID is a word with digits for the hexadecimal representation:
     * <pre>
     * Digit   | Value   | Meaning
     * 2,3     | 00xx    | Reserved.
     * 1       | 01      | <i>{@link CodeStructImpl#Error Error}</i> = TRUE. No error.
     *         | 02      | Wrong <i>MapID</i>.
     * ---------------------------------------------------------------------------------------------
     * 0       | 0       | Reserved.
     *         | 1       | Wrong <i>MapID</i>.</pre>
     */
    @FieldArgNumber(argnumber = "11")
    public WORD ErrorID = new WORD(this);
    /**
     * WaitCAN and the three _nu bytes after it close the struct and have no argument number. Any
     * field added after them lands behind four bytes.
     */
    public BYTE WaitCAN = new BYTE(this);
    /**
     * _nu1 to _nu3 take places in the order only. Keep all three, or everything after WaitCAN
     * moves.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    /**
     * This must return the same name as CodeStructImpl in this package.
     */
    @Override
    public String getName() {
        return "MC_GearIn";
    }
}
