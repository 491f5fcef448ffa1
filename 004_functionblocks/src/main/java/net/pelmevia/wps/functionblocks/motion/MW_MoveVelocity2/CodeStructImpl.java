/*
 * Lays out the call frame of the MW_MoveVelocity2 block: an ARG_FB WORD, then BYTE and CODEVARV2
 * slots for arguments 0 to 13, then an ARG_INST slot, each registered with this CodeStruct as
 * owner. Axis is read and written, arguments 1 to 7 are inputs and 8 to 13 are outputs, and
 * getName returns the block name. IecStructImpl in the same package reuses these numbers for its
 * typed fields but declares them in another order.
 */
package net.pelmevia.wps.functionblocks.motion.MW_MoveVelocity2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    /**
     * Argument 1 is named UpdateMode here, while IecStructImpl gives number 1 to ContinuousUpdate;
     * the two share the number, not the name.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE UpdateMode = new BYTE(this);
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
    public CODEVARV2 Jerk0 = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Jerk1 = inner(new CODEVARV2());
    /**
     * Direction has no argument number or mode, so no call argument maps to it; it sits between
     * Jerk1, argument 6, and BufferMode, argument 7.
     */
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Status = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    public String getName() {
        return "MW_MoveVelocity2";
    }
}
