package net.pelmevia.wps.functionblocks.motion.MC_FinishHoming_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Each field initializer runs in declaration order, so every BYTE built with this and every
 * inner(...) call reaches the struct in the order written here. Moving, adding or dropping a field
 * changes that order for every field after it, so treat the sequence as fixed.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Axis is argument 0 and the only ARG_IN_OUT field in this struct. Error and ErrorID take
     * argument numbers 1 and 2. All the motion settings between them have no argument number, so
     * they do not appear as numbered arguments.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    /** 0: ABS, 1: REL, 2: BLEND, 3: CONT_AT_VEL, 4: CONT_AT_ACC */
    public BYTE BufferMode = new BYTE(this);
    /**
     * _nu1 and _nu2 hold no value of their own, but they still take their place in the declaration
     * order between BufferMode and Distance. Removing them shifts every later field.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    /**
     * Axis position until which the motion will remain continuous (only for some specific buffer types).
     */
    public CODEVARV3 Distance = inner(new CODEVARV3());
    /**
     * Defines the velocity of the movement. The velocity is always positive in units/sec.
     */
    public CODEVARV3 Velocity = inner(new CODEVARV3());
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
    public CODEVARV3 Acceleration = inner(new CODEVARV3());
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
    public CODEVARV3 Deceleration = inner(new CODEVARV3());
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
    public CODEVARV3 Jerk = inner(new CODEVARV3());
    /**
     * Output set for the duration of a commanded motion.
     */
    public CODEVARV3 Busy = inner(new CODEVARV3());
    /**
     * An axis motion command is active. Once Active is set, it remains set until a new command issued by this or
     * another function block causes another motion response or an error during the axis motion. The new command takes
     * control of active axis motion.
     */
    public CODEVARV3 Active = inner(new CODEVARV3());
    /**
     * Condition set by a command issued to the same axis before the previously issued motion command was executed.
     * Not valid if the function blocks are not updated cyclically.
     */
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());
    /**
     * Output set as soon as information occurs (see ErrorID).
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    /**
     * ErrorID is a word with digits for the hexadecimal representation:
     * Digit | Value | Meaning
     * 3     | 0000  | <i>{@link CodeStructImpl#Error Error}</i> = FALSE.
     * 2     | 01    | <i>{@link CodeStructImpl#Error Error}</i> = TRUE. No error in an input parameter.
     *       | 02    | Wrong input parameter.
     * 1,0   | 0000  | Reserved.
     * 0001 | Error in an input parameter. |
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());
    /**
     * Instance data for the function block.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * This name is the only link from this struct to its block in this file. The package is
     * MC_FinishHoming_v2, but the returned name has no _v2 suffix, so do not derive one from the
     * other.
     */
    @Override
    public String getName() {
        // Keep this string exactly as written, since it is the block name the struct reports.
        return "MC_FinishHoming";
    }
}
