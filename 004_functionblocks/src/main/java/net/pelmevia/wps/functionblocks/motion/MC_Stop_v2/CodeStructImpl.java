/*
 * Declares the MC_Stop argument layout as a CodeStruct using CODEVARV3 slots. It keeps the same
 * argument numbers and modes as the CODEVARV2 layout in the MC_Stop package: Axis 0 in-out,
 * Deceleration and Jerk inputs 1 and 2, and Busy through ErrorID outputs 3 to 7. The Instance slot
 * has a mode only.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Stop_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Unlike the MC_Stop and MC_Stop_v3 layouts, no FB slot is declared, so Axis is the first field.
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);

    /**
     * _nu1 to _nu3 are unannotated, so Axis is followed by three bytes with no argument number
     * before Deceleration.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Deceleration = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Jerk = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * The name is the same as in the other MC_Stop layouts, so it does not tell them apart.
     */
    public String getName() {
        return "MC_Stop";
    }
}
