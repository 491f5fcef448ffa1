/*
 * Lays out the call frame of the MW_IqControl block as CodeStruct fields: a WORD marked ARG_FB,
 * BYTE and CODEVARV2 slots for arguments 0 to 9, and a closing ARG_INST slot. Arguments 0 to 4 are
 * inputs, with Axis both read and written, and 5 to 9 are outputs. IecStructImpl in the same
 * package gives its BOOL, BYTE, REAL and WORD fields these same numbers.
 */
package net.pelmevia.wps.functionblocks.motion.MW_IqControl;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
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
    public CODEVARV2 Iq = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 IqRamp = inner(new CODEVARV2());
    /**
     * Velocity, Acceleration, Deceleration and Jerk carry no argument number or mode, so no call
     * argument maps to them; IecStructImpl declares REAL fields of the same names, also
     * unnumbered.
     */
    public CODEVARV2 Velocity = inner(new CODEVARV2());
    public CODEVARV2 Acceleration = inner(new CODEVARV2());
    public CODEVARV2 Deceleration = inner(new CODEVARV2());
    public CODEVARV2 Jerk = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);
    /**
     * _nu1 is unannotated and sits between BufferMode, argument 4, and the first output, Busy,
     * argument 5.
     */
    public BYTE _nu1 = new BYTE(this);
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    public String getName() {
        return "MW_IqControl";
    }
}
