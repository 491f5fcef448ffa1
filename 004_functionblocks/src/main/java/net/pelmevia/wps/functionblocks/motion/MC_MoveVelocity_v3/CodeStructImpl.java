/*
 * Describes the arguments of the MC_MoveVelocity block as public members of a CodeStruct. BYTE and
 * DWORD fields are built against this struct, and each CODEVAR is passed through inner(...). Java
 * runs the initializers in the order they are written, so the members are created in declaration
 * order. That order is not the argument order: BufferMode carries number 6 but comes before
 * Velocity, which carries 2.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveVelocity_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CodeStructImpl extends CodeStruct {

    // FB is tagged ARG_FB and has no argument number. It is a DWORD here, while the
    // MC_PhasingRelative package declares its FB as a WORD.
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ContinuousUpdate = new BYTE(this);

    // Direction has no annotations, so it has neither an argument mode nor a number, but it still
    // takes its place among the BYTE members.
    public BYTE Direction = new BYTE(this);

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Velocity = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Acceleration = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Deceleration = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Jerk = inner(new CODEVAR());

    // The outputs Busy through ErrorID are numbered 7 to 11. Like the inputs they are CODEVAR, so
    // inputs and outputs differ only in their ARG_IN or ARG_OUT tag.
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CommandAborted = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    // Instance is tagged ARG_INST with no number and is the last field declared.
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        // The returned name leaves out the package's _v3 suffix.
        return "MC_MoveVelocity";
    }
}
