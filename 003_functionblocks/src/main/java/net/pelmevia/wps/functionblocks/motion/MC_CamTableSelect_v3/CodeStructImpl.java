/*
 * Describes the code-side argument struct of the MC_CamTableSelect block. Scalar DWORD and BYTE
 * fields come first, followed by CODEVAR fields created through inner. Annotations tie fields to
 * call arguments by mode and number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamTableSelect_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Numbers run 0 to 7 but not in declaration order: Periodic holds input 3, while CamTable,
 * declared later among the CODEVARs, holds in/out 2. A new argument needs its number checked
 * against every field, not only its neighbours. MasterAbsolute, SlaveAbsolute and ExecutionMode
 * carry no annotation, and Busy through CamTableID are outputs 4 to 7.
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Returns the fixed block name MC_CamTableSelect.
     */
    @Override
    public String getName() {
        return "MC_CamTableSelect";
    }

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     *
     * Master
     */

    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);

    /**
     * Slave
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);

    /**
     * Periodic
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public BYTE Periodic = new BYTE(this);

    /**
     * masterAbsolute
     */
    public BYTE MasterAbsolute = new BYTE(this);

    /**
     * slaveAbsolute
     */
    public BYTE SlaveAbsolute = new BYTE(this);

    /**
     * ExecutionMode
     */
    public BYTE ExecutionMode = new BYTE(this);

    /**
     * CamTable
     */
    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR CamTable = inner(new CODEVAR());

    /**
     * Busy
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR Busy = inner(new CODEVAR());

    /**
     * Error
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * Errorid
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * CamTableID
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR CamTableID = inner(new CODEVAR());

    /**
     * FB_Instance
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
