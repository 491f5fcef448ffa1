/*
 * Describes the MC_StepAbsoluteSwitch argument struct as typed fields, each created with this
 * struct or wrapped by inner, with every compound field of type CODEVARV3. Axis, Direction,
 * SwitchMode and Velocity take argument numbers 0 to 3, the outputs Busy to ErrorID take 4 to 8,
 * and Instance has only the ARG_INST mode. No field is marked ARG_FB.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepAbsoluteSwitch_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE SwitchMode = new BYTE(this);
    /**
     * ReferenceSignal and SetPosition through DistanceLimit carry no annotations, so no argument
     * number or mode is attached to them.
     */
    public BYTE ReferenceSignal = new BYTE(this);
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Velocity = inner(new CODEVARV3());
    public CODEVARV3 SetPosition = inner(new CODEVARV3());
    public CODEVARV3 TorqueLimit = inner(new CODEVARV3());
    public CODEVARV3 TimeLimit = inner(new CODEVARV3());
    public CODEVARV3 DistanceLimit = inner(new CODEVARV3());
    /**
     * Busy starts the output numbers at 4, directly after Velocity at 3.
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MC_StepAbsoluteSwitch";
    }

}
