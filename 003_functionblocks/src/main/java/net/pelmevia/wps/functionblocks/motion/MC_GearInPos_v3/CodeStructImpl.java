/*
 * Describes the code-side argument struct of the MC_GearInPos block. A DWORD marked ARG_FB opens
 * the field list, followed by eight BYTE fields and then sixteen CODEVAR fields made with inner,
 * ending with the ARG_INST instance. FieldArgMode and FieldArgNumber annotations select which
 * fields are call arguments and give each one a number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_GearInPos_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Twelve numbered arguments run 0 to 11 without gaps: Master and Slave are in/out 0 and 1, and
 * RatioNumerator, RatioDenominator, Acceleration and Deceleration are inputs 2 to 5. BufferMode is
 * input 6 although it sits among the bytes near the top, and Busy, Active, CommandAborted, Error
 * and ErrorID are outputs 7 to 11. Apart from BufferMode, numbers rise in declaration order.
 * MasterValueSource, SyncMode, the _nu bytes, both sync positions, MasterStartDistance, Velocity,
 * Jerk and StartSync carry no annotation.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the fixed block name MC_GearInPos.
     */
    @Override
    public String getName() {
        return "MC_GearInPos";
    }

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Master
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);

    /**
     * Slave
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);

    /**
     * MasterValueSource
     */
    public BYTE MasterValueSource = new BYTE(this);

    /**
     * SyncMode
     */
    public BYTE SyncMode = new BYTE(this);

    /**
     * BufferMode
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "6")
    public BYTE BufferMode = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu1 = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu2 = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu3 = new BYTE(this);

    /**
     * RatioNumerator
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR RatioNumerator = inner(new CODEVAR());

    /**
     * RatioDenominator
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR RatioDenominator = inner(new CODEVAR());

    /**
     * MasterSyncPosition
     */
    public CODEVAR MasterSyncPosition = inner(new CODEVAR());

    /**
     * SlaveSyncPosition
     */
    public CODEVAR SlaveSyncPosition = inner(new CODEVAR());

    /**
     * MasterStartDistance
     */
    public CODEVAR MasterStartDistance = inner(new CODEVAR());

    /**
     * Velocity
     */
    public CODEVAR Velocity = inner(new CODEVAR());

    /**
     * Acceleration
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR Acceleration = inner(new CODEVAR());

    /**
     * Deceleration
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Deceleration = inner(new CODEVAR());

    /**
     * Jerk
     */
    public CODEVAR Jerk = inner(new CODEVAR());

    /**
     * StartSync
     */
    public CODEVAR StartSync = inner(new CODEVAR());

    /**
     * Busy
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Busy = inner(new CODEVAR());

    /**
     * Active
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVAR Active = inner(new CODEVAR());

    /**
     * CommandAborted
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVAR CommandAborted = inner(new CODEVAR());

    /**
     * Error
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * Errorid
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "11")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
