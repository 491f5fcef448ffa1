/*
 * Describes MC_PhasingRelative again, with every value member a CODEVARV3 from inner(...). There
 * is no FB field and no BufferMode field. The numbering matches the MC_PhasingRelative package:
 * Master 0, Slave 1, inputs 2 to 5 and outputs 6 to 10. getName returns the same string as that
 * package, so the returned name alone does not tell the two structs apart.
 */
package net.pelmevia.wps.functionblocks.motion.MC_PhasingRelative_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);

    // _nu1 is an untagged WORD between Slave and PhaseShift, whereas the MC_PhasingRelative
    // package declares _nu1 as a BYTE after BufferMode.
    public WORD _nu1 = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 PhaseShift = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Velocity = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Acceleration = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Deceleration = inner(new CODEVARV3());

    // Jerk has neither mode nor number.
    public CODEVARV3 Jerk = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());

    // CoveredPhaseShift is untagged and comes after the numbered outputs.
    public CODEVARV3 CoveredPhaseShift = inner(new CODEVARV3());

    // Instance is tagged ARG_INST with no number and is declared last.
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MC_PhasingRelative";
    }
}
