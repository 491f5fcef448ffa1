/*
 * Lays out the code-side MC_MoveVelocity arguments for the v2 package. It uses the same argument
 * numbers and modes as the first package, but every value slot is a CODEVARV3 and the struct opens
 * with Axis instead of FB. Direction and BufferMode come before the value slots. BufferMode still
 * keeps number 6, so declaration order and argument order differ here.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveVelocity_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ContinuousUpdate = new BYTE(this);
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Velocity = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Acceleration = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Deceleration = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Jerk = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());
    /**
     * Instance has mode ARG_INST and no argument number. It is the only moded slot in this struct
     * without one.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * Returns the same "MC_MoveVelocity" as the first package, so the name alone does not tell
     * these two layouts apart.
     */
    @Override
    public String getName() {
        return "MC_MoveVelocity";
    }

}
