/*
 * Describes the MC_Reset argument struct as typed fields, each created with this struct or wrapped
 * by inner. Axis, Error and ErrorID take argument numbers 0 to 2, while Instance is marked
 * ARG_INST without a number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_Reset_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB carries only the ARG_FB mode and no argument number, so it stays outside the 0 to 2
     * numbering.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this);
    /**
     * These three bytes and Busy are unannotated, so they get neither an argument number nor a
     * mode.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MC_Reset";
    }
}
