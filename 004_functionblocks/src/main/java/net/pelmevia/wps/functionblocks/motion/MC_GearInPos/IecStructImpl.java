package net.pelmevia.wps.functionblocks.motion.MC_GearInPos;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Positions are declared in LREAL while Velocity and the ramps are REAL. Argument numbers 0 to 11
 * must match CodeStructImpl even though the field order here differs.
 */
public class IecStructImpl extends IecStruct {
    /**
     * Master is argument 0 and matches Master in CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);
    /**
     * Slave is argument 1. Keep it equal to the number in CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "2")
    public INT RatioNumerator = new INT(this);
    /** Determines the ratio between the master axis velocity and the slave axis velocity. */
    @FieldArgNumber(argnumber = "3")
    public WORD RatioDenominator = new WORD(this);
    /**
     * Defines the velocity value for referencing coupled movements to the master axis reference movement.
     * <li>0: use the master value from <i>Master</i> to evaluate the coupling
     * <li>1: use the actual master velocity to evaluate the coupling
     */
    public BYTE MasterValueSource = new BYTE(this);
    /**
     * Defines the behavior when staring the sync:
     * <li>0: Negative direction
     * <li>1: Shortest distance
     * <li>2: positive direction
     * <li>3: immediate start
     * <li>4: absolute table positioning
     * <li>5: relative table positioning
     * <li>6: absolute table positioning with limited position
     */
    public BYTE SyncMode = new BYTE(this);
    /** Position on the Master axis where the coupling will start. */
    public LREAL MasterSyncPosition = new LREAL(this);
    /** Position on the Slave axis where the coupling will start. */
    public LREAL SlaveSyncPosition = new LREAL(this);
    /**
     * On coupling, the master axis moves to a position which is greater than the master synchronous position by
     * <i>MasterStartDistance</i>.
     */
    public LREAL MasterStartDistance = new LREAL(this);
    /**
     * Defines the maximum velocity of the movement. The velocity is always positive in units/sec.
     * The value for the velocity is overridden as soon as a new value is entered during the movement.
     */
    public REAL Velocity = new REAL(this);
    /**
     * Defines acceleration ramp in units/sec<sup>2</sup>. The acceleration is always positive.
     * <p>
     * General Rules: <br/>
     * With no acceleration override (HardAcceleration not set to valid data), the drive system uses standard ramp
     * values for motion execution. The standard ramp is set in the axis parameter <b>Acc</b>. The current
     * acceleration, including all override functions, can be read from the function block <b>MC_ReadStatus</b>. The
     * defined acceleration value will be set, if the Acceleration input is set to a value >= 0 but lower than the
     * value for the parameter <b>Acc</b>. In this case, the value set for the parameter <b>Acc</b> is the maximum
     * value for the acceleration ramp. The defined acceleration value will be set if the Acceleration input is set
     * to a value >= 0 and larger than the parameter value for the parameter Acc McControlAxisLimits() is used to
     * limit the acceleration of the axis to the max. value independent from the input values. The changed values are
     * immediately active if: Status.Moving and Status.Changed and the function block MC_MoveVelocity is in the
     * Status InVelocity.
     * </p>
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
     * deceleration value will become valid. In that case, the value set for the parameter <b>Dcc</b> is the upper limit
     * for the deceleration ramp. The defined deceleration value will be set if the Deceleration input is set to a
     * value >= 0 and is greater than the parameter value for parameter <b>Dcc</b> Mc_ControlAxisLimits() is used to
     * limit the deceleration of the axis to the maximum value regardless of the input values. The modified values will
     * be valid immediately, if: Status.Moving and Status.Changed are valid and the function block
     * MC_MoveVelocity is in status InVelocity.
     * <p/>
     * <p>Values < 0.1mm/sec<sup>2</sup> (<= 0.0036km/h /sec) become 0.1mm/sec<sup>2</sup>.</p>
     **/
    @FieldArgNumber(argnumber = "5")
    public REAL Deceleration = new REAL(this);
    /**
     * Defines the jerk ramp to smooth out acceleration and deceleration. The jerk motion is always positive.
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
     * </p>
     * <p>Nota: 0.1 for ENC_VELOCITY.</p>
     * <p>
     * The acceleration limit when moving from low velocity to zero velocity is limited to:
     * _ Maximum(1mm/s<sup>2</sup> , 25% * actual acceleration) for position axes
     * _ Maximum(0.01km/h /s, 25% * actual acceleration) for most velocity axes.
     * </p>
     **/
    public REAL Jerk = new REAL(this);
    /** <i>0: ABS, 1: REL, 2: BLEND, 3: CONT_AT_VEL, 4: CONT_AT_ACC</i>. */
    @FieldArgNumber(argnumber = "6")
    public BYTE BufferMode = new BYTE(this);
    /**
     * Execute is -1 and InSync is -2, outside the 0 to 11 range that CodeStructImpl uses, so
     * neither has a partner there.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    /**
     * InSync takes the same -2 that InGear uses in MC_GearIn.
     */
    @FieldArgNumber(argnumber = "-2")
    public BOOL InSync = new BOOL(this);
    /**
     * StartSync is a BOOL here but a CODEVARV2 in CodeStructImpl. Neither has an argument number.
     */
    public BOOL StartSync = new BOOL(this);
    /** Output set for the duration of a commanded motion. */
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    /** Output is TRUE as long as both the axes are coupled. */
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
     * PrevExecute has no argument number and sits between Error and ErrorID. Unlike MC_GearIn, no
     * _nu7 follows it.
     */
    public BOOL PrevExecute = new BOOL(this);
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
    public WORD ErrorID = new WORD(this);
    /**
     * WaitCAN and the three _nu bytes end the struct, the same as in MC_GearIn. Fields added later
     * land after them.
     */
    public BYTE WaitCAN = new BYTE(this);
    /**
     * _nu1 to _nu3 only take places in the order. Removing any of them shifts anything declared
     * later.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    /**
     * This must return the same name as CodeStructImpl in this package.
     */
    @Override
    public String getName() {
        return "MC_GearInPos";
    }
}
