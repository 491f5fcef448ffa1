/*
 * Describes the MC_StepAbsoluteSwitch argument struct as typed fields, each created with this
 * struct or wrapped by inner. Inputs Axis, Direction, SwitchMode and Velocity take argument
 * numbers 0 to 3, and outputs Busy to ErrorID take 4 to 8, the same numbers IecStructImpl in this
 * package gives its matching fields. FB and Instance carry a mode but no number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_StepAbsoluteSwitch;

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
    public BYTE Direction = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE SwitchMode = new BYTE(this);
    /**
     * ReferenceSignal and the fields from SetPosition through _nu have no annotations, so no
     * argument number or mode is attached to them, though they remain fields of the struct.
     */
    public BYTE ReferenceSignal = new BYTE(this);
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Velocity = inner(new CODEVARV2());
    public CODEVARV2 SetPosition = inner(new CODEVARV2());
    public CODEVARV2 TorqueLimit = inner(new CODEVARV2());
    public CODEVARV2 TimeLimit = inner(new CODEVARV2());
    public CODEVARV2 DistanceLimit = inner(new CODEVARV2());
    public BYTE BufferMode = new BYTE(this);
    public BYTE _nu = new BYTE(this);
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /**
     * Returns the same block name string that IecStructImpl in this package returns.
     */
    @Override
    public String getName() {
        return "MC_StepAbsoluteSwitch";
    }
}
