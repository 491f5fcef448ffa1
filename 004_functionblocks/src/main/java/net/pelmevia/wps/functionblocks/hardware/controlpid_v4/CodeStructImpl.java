/*
 * Describes the PID argument list with the same fourteen numbered arguments and instance member as
 * the v3 layout. Here Ts, argument 12, is a CODEVARV3 rather than a WORD, and two unannotated BYTE
 * members sit between Action and Ts. Java runs field initializers and instance blocks top to
 * bottom, so the padding bytes are handed to the struct after Action and before Ts.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * Returns PID, the same name as the v3 structure, so the name alone does not tell the two
     * layouts apart.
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
    
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Type = new BYTE(this);
    
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Action = new BYTE(this);
    
    // unused padding bytes
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    
    /**
     * The padding members carry no annotations and take no argument number, so the numbering still
     * runs 11 then 12 across them.
     */
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Ts;
    {
        Ts = inner(new CODEVARV3());
    }

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Output;
    {
        Output = inner(new CODEVARV3());
    }

    /**
     * ARG_INST member with no argument number; it is declared last and so is created after Output.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance;
    {
        Instance = inner(new CODEVARV3());
    }

}
