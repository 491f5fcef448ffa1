package net.pelmevia.wps.functionblocks.motion.MC_GearInPos;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument numbers 0 to 11 match IecStructImpl in this package. The extra settings, such as the
 * sync positions, SyncMode and StartSync, carry no argument number in either struct.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * FB is the only ARG_FB field and is declared first, ahead of all numbered arguments.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    /**
     * Master is argument 0 and ARG_IN_OUT, the same as in MC_GearIn.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);
    /**
     * Slave is argument 1. Keep it aligned with Slave in IecStructImpl.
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
    /** Position on the Master axis where the coupling will start. */
    public CODEVARV2 MasterSyncPosition = inner(new CODEVARV2());
    /** Position on the Slave axis where the coupling will start. */
    public CODEVARV2 SlaveSyncPosition = inner(new CODEVARV2());
    /**
     * On coupling, the master axis moves to a position which is greater than the master synchronous position by
     * <i>MasterStartDistance</i>.
     */
    public CODEVARV2 MasterStartDistance = inner(new CODEVARV2());
    /**
     * Defines the maximum velocity of the movement. The velocity is always positive in units/sec.
     * The value for the velocity is overridden as soon as a new value is entered during the movement.
     */
    public CODEVARV2 Velocity = inner(new CODEVARV2());
    /**
     * Defines acceleration ramp in units/sec<sup>2</sup>. The acceleration is always positive.
     * General Rules: With no acceleration override (HardAcceleration not set to valid data), the drive system uses
     * standard ramp values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The
     * current acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus
     * </b>. The defined acceleration value will be set, if the Acceleration input is set to a value >= 0 but lower than
     * the value for the parameter <b>Acc</b>. In this case, the value set for the parameter <b>Acc</b> is the maximum
     * value for the acceleration ramp. The defined acceleration value will be set if the Acceleration input is set
     * to a value >= 0 and larger than the parameter value for the parameter Acc McControlAxisLimits() is used to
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
     * Nota: Values < 0.1mm/sec<sup>2</sup> (<= 0.0036km/h /sec) become 0.1mm/sec<sup>2</sup>.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Deceleration = inner(new CODEVARV2());
    /**
     * Defines the jerk ramp to smooth out acceleration and deceleration. The jerk motion is always positive.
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
     * The acceleration limit when moving from low velocity to zero velocity is limited to:
     * _ Maximum(1mm/s<sup>2</sup> , 25% * actual acceleration) for position axes
     * _ Maximum(0.01km/h /s, 25% * actual acceleration) for most velocity axes.
     */
    public CODEVARV2 Jerk = inner(new CODEVARV2());
    /**
     * Defines the velocity value for referencing coupled movements to the master axis reference movement.
     * 0: Use the master value from <i>Master</i> to evaluate the coupling.
     * 1: Use the actual master velocity to evaluate the coupling.
     */
    public BYTE MasterValueSource = new BYTE(this);
    /**
     * Defines the behavior when staring the sync
     * <ul>
     *     <li> 0: Negative direction
     *     <li> 1: Shortest distance
     *     <li> 2: positive direction
     *     <li> 3: immediate start
     *     <li> 4: TT_STRICT_ABSOLUTE
     *     <li> 5: TT_RELATIVE
     *     <li> 6: TT_RELATIVE_LIMITED
     * </ul>
     */
    public BYTE SyncMode = new BYTE(this);
    /** <i>0: ABS, 1: REL, 2: BLEND, 3: CONT_AT_VEL, 4: CONT_AT_ACC</i>. */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    /**
     * _nu sits between BufferMode (argument 6) and StartSync and takes a place in the order.
     * Removing it shifts StartSync and everything after it.
     */
    public BYTE _nu = new BYTE(this);
    /**
     * StartSync has no argument number or mode annotation. It is declared before Busy, while in
     * IecStructImpl it comes after InSync, so its position differs between the two structs.
     */
    public CODEVARV2 StartSync = inner(new CODEVARV2());
    /** Output set for the duration of a commanded motion. */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    /** Output is TRUE as long as both the axes are coupled. */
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
    /** Output set as soon as information occurs (see ErrorID). */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    /**
     * ErrorID is a word with digits for the hexadecimal representation:
     * <pre>
     * Digit  | Value |     Meaning
     *   3    | 0000  | <i>Error</i> = FALSE.
     *   2    |  01   | <i>Error</i> = TRUE. No error in an input parameter.
     *   2    |  02   | Wrong input parameter.
     *  1,0   | 0000  | Reserved.
     * 0001   | Error in an input parameter                                                   |
     * 0025   | Reference coupling: No additional parameter assignment(s) available.            |
     * 003A   | Reference coupling: Invalid parameter value assigned.                           |
     * 0065   | Invalid input parameters: <i>MasterScaling</i> or <i>SyncMode</i> or <i>Topping</i> or <i>RolloverDistance</i>. |
     * 0072   | Inconsistent axes parameters on pos axis and ref axis                         |
     * </pre>
     */
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    /** Instance data for the function block */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /**
     * The name matches IecStructImpl of this package and differs from MC_GearIn only by the Pos
     * suffix. Keep the two structs in step.
     */
    @Override
    public String getName() {
        // Keep this string identical to the one in IecStructImpl.
        return "MC_GearInPos";
    }
}
