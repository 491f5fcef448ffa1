/*
 * Lists the arguments of the CO_MasterControlStatus ladder block for the code side as annotated
 * public fields. There is one ARG_FB field, four inputs numbered 0 to 3 and seven outputs numbered
 * 4 to 10. The argument number ties each field to a block argument, and getName gives the block
 * name that these fields describe.
 */
package net.pelmevia.wps.functionblocks.canopen.mastercontrolstatus_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

    /**
     * Tagged ARG_FB and given no argument number, so it sits outside the numbered inputs and
     * outputs.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 DisableComm = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 SendNMT = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 NMTCommand = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 NodeID = inner(new CODEVARV2());

    /**
     * Outputs take up the numbering at 4, one past NodeID at 3, and run without gaps to
     * InitFinished at 10.
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommDisabled = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 BusPowerOff = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 BusOff = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 NMTCmdFeedback = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorCtrlFailure = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 InitFailure = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 InitFinished = inner(new CODEVARV2());

    @Override
    public String getName(){return "CO_MasterControlStatus"; }
}
