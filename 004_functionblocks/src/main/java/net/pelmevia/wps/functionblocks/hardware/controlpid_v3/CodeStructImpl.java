/*
 * Describes the PID block's argument list as a structure. Ten CODEVARV3 inputs are numbered 0 to
 * 9, two BYTE inputs and a WORD input are numbered 10 to 12, a CODEVARV3 output is numbered 13,
 * and an ARG_INST instance member comes last. Java runs field initializers and instance
 * initializer blocks top to bottom. Each member is therefore created and handed to this struct,
 * through inner or the this constructor argument, in declaration order, and moving a declaration
 * changes that order.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the fixed name PID, the same string the v4 structure returns.
     */
    @Override
    public String getName() {
        return "PID";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SetPoint;
    {
        SetPoint = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 ManualSetPoint;
    {
        ManualSetPoint = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SelectSetPoint;
    {
        SelectSetPoint = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Feedback;
    {
        Feedback = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 MinimumOutput;
    {
        MinimumOutput = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 MaximumOutput;
    {
        MaximumOutput = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Kp;
    {
        Kp = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Ki;
    {
        Ki = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Kd;
    {
        Kd = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 TauSetPoint;
    {
        TauSetPoint = inner(new CODEVARV3());
    }
    
    /**
     * Type, Action and Ts are the only members built by passing this to their constructor, not by
     * wrapping a new CODEVARV3 through inner.
     */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Type = new BYTE(this);
    
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Action = new BYTE(this);

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Ts = new WORD(this);

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Output;
    {
        Output = inner(new CODEVARV3());
    }

    /**
     * Carries an argument mode but no argument number, so it is the one member outside the 0 to 13
     * numbering.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance;
    {
        Instance = inner(new CODEVARV3());
    }

}
