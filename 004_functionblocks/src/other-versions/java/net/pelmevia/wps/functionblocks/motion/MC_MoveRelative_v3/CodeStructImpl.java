/*
 * Lays out the code-side arguments of MC_MoveRelative with CODEVAR slots. Distance takes number 2.
 * This shifts Velocity through Jerk to 3 to 6, BufferMode to 7 and the outputs to 8 to 12. So
 * argument numbers do not line up with the MC_MoveVelocity layouts, even for fields with the same
 * name. Axis stays the ARG_IN_OUT slot at 0.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveRelative_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * FB is a DWORD here, but a WORD in the first MC_MoveVelocity layout. In both it has mode
     * ARG_FB and no number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ContinuousUpdate = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Distance = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Velocity = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Acceleration = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Deceleration = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Jerk = inner(new CODEVAR());
    /**
     * _nu1 has no annotations. It sits between Jerk and BufferMode, the position Direction holds
     * in the MC_MoveVelocity layouts.
     */
    public BYTE _nu1 = new BYTE(this);
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CommandAborted = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());
    /**
     * Instance has mode ARG_INST and no number, as in the MC_MoveVelocity layouts.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MC_MoveRelative";
    }

}
