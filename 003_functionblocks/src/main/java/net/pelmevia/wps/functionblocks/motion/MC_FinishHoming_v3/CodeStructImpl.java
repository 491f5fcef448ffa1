/*
 * Describes the code-side argument struct of the MC_FinishHoming block. An ARG_FB DWORD comes
 * first, then four BYTE fields, then CODEVAR values, with the ARG_INST instance at the end.
 */
package net.pelmevia.wps.functionblocks.motion.MC_FinishHoming_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Only three fields are numbered arguments, forming the unbroken run 0 to 2: Axis (in/out 0),
 * Error (output 1) and ErrorID (output 2). BufferMode, the _nu bytes, the motion values from
 * Distance to Jerk, and the Busy, Active and CommandAborted flags are declared fields but carry no
 * annotation.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the fixed block name MC_FinishHoming.
     */
    @Override
    public String getName() {
        return "MC_FinishHoming";
    }

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     *Axis:
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this);

    /**
     * BufferMode:
     */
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
     * Distance
     */
    public CODEVAR Distance = inner(new CODEVAR());

    /**
     * Velocity
     */
    public CODEVAR Velocity = inner(new CODEVAR());

    /**
     * Acceleration
     */
    public CODEVAR Acceleration = inner(new CODEVAR());

    /**
     * Deceleration
     */
    public CODEVAR Deceleration = inner(new CODEVAR());

    /**
     * Jerk
     */
    public CODEVAR Jerk = inner(new CODEVAR());

    /**
     * Busy
     */
    public CODEVAR Busy = inner(new CODEVAR());

    /**
     * Active
     */
    public CODEVAR Active = inner(new CODEVAR());

    /**
     * CommandAborted
     */
    public CODEVAR CommandAborted = inner(new CODEVAR());

    /**
     * Error
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * Errorid
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
