/*
 * Lays out the code-side arguments of the MC_MoveVelocity block as a CodeStruct. Each public field
 * is one slot and carries a string argument number and an argument mode. Axis is the only
 * ARG_IN_OUT slot, at 0. Inputs use numbers 1 to 6 and outputs use 7 to 11. Scalar slots take this
 * struct as their constructor argument. CODEVARV2 slots are created bare and passed through inner.
 * Java runs these initializers in the written order.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveVelocity;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * FB has mode ARG_FB but no argument number, so it sits outside the 0 to 11 numbering that
     * links slots to the IEC side.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ContinuousUpdate = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Velocity = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Acceleration = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Deceleration = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Jerk = inner(new CODEVARV2());
    /**
     * Direction has neither annotation. The numbering goes from Jerk at 5 straight to BufferMode
     * at 6, past this field.
     */
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "MC_MoveVelocity";
    }

}
