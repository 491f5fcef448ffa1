/*
 * Describes the MC_PhasingRelative block's arguments. Master and Slave are in-out arguments 0 and
 * 1, the motion inputs are 2 to 5 and the status outputs are 6 to 10, and each value member is a
 * CODEVARV2 obtained through inner(...). Four fields have no annotation: Jerk, BufferMode, _nu1
 * and CoveredPhaseShift. They have neither mode nor number, but they are still created in
 * declaration order alongside the rest. getName returns the same string as the IecStructImpl next
 * to it, whose fields use the same numbers 0 to 10.
 */
package net.pelmevia.wps.functionblocks.motion.MC_PhasingRelative;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings("unused")
public class CodeStructImpl extends CodeStruct {

    /**
     * This FB is a WORD tagged ARG_FB with no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);

    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 PhaseShift = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Velocity = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Acceleration = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Deceleration = inner(new CODEVARV2());

    /**
     * Jerk and BufferMode carry no number here, and IecStructImpl leaves its Jerk and BufferMode
     * unnumbered as well.
     */
    public CODEVARV2 Jerk = inner(new CODEVARV2());

    public BYTE BufferMode = new BYTE(this);

    /**
     * _nu1 is an untagged BYTE between BufferMode and the outputs.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVARV2 Busy = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVARV2 Active = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVARV2 Error = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    /**
     * CoveredPhaseShift is untagged, and the IecStructImpl in this package also leaves its BOOL of
     * that name unnumbered.
     */
    public CODEVARV2 CoveredPhaseShift = inner(new CODEVARV2());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "MC_PhasingRelative";
    }
}
