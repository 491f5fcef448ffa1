/*
 * Describes the code-side argument struct of the MC_CamOut block, pairing fields with an argument
 * mode and, for call arguments, a position number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamOut_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Slave is the only in/out argument, at number 0, and Busy, Error and ErrorID are outputs 1 to 3.
 * FB and Instance have modes but no number, and the three _nu bytes carry no annotation.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the fixed block name MC_CamOut.
     */
    @Override
    public String getName() {
        return "MC_CamOut";
    }

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Slave
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Slave = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu1 = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu2 = new BYTE(this);

    /**
     * nu
     */
    public BYTE _nu3 = new BYTE(this);

    /**
     * Busy
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR Busy = inner(new CODEVAR());

    /**
     * Error
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * Errorid
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
