/*
 * Describes the argument layout of the MC_FinishHoming block: a WORD tagged ARG_FB, the in-out
 * Axis BYTE (argument 0), motion parameters and status values held as CODEVARV2, Error and ErrorID
 * as outputs 1 and 2, and an instance field.
 */
package net.pelmevia.wps.functionblocks.motion.MC_FinishHoming;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estructura de datos del function block MC_FinishHoming
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    /**
     * BufferMode, the motion parameters, Busy, Active and CommandAborted carry no argument number
     * or mode; only Axis, Error and ErrorID are numbered.
     */
    public BYTE BufferMode = new BYTE(this);
    public CODEVARV2 Distance = inner(new CODEVARV2());
    public CODEVARV2 Velocity = inner(new CODEVARV2());
    public CODEVARV2 Acceleration = inner(new CODEVARV2());
    public CODEVARV2 Deceleration = inner(new CODEVARV2());
    public CODEVARV2 Jerk = inner(new CODEVARV2());
    public CODEVARV2 Busy = inner(new CODEVARV2());
    public CODEVARV2 Active = inner(new CODEVARV2());
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    /**
     * Instance has a mode but no argument number, as does FB.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "MC_FinishHoming";
    }
}
