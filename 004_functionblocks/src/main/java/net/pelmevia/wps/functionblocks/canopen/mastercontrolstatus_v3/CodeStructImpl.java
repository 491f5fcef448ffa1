/*
 * Lists the CO_MasterControlStatus block arguments for the code side, with a Channel input ahead
 * of the rest. There are five inputs numbered 0 to 4, seven outputs numbered 5 to 11 and an
 * unnumbered ARG_FB field. getName returns the same block name as the struct in the
 * mastercontrolstatus_v2 package, so only the package tells the two apart.
 */
package net.pelmevia.wps.functionblocks.canopen.mastercontrolstatus_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Channel = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 DisableComm = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 SendNMT = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 NMTCommand = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 NodeID = inner(new CODEVARV2());

    /**
     * Outputs start at 5, one past NodeID, and run to InitFinished at 11, each one higher than its
     * counterpart in the mastercontrolstatus_v2 struct.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CommDisabled = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 BusPowerOff = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 BusOff = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 NMTCmdFeedback = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorCtrlFailure = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 InitFailure = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 InitFinished = inner(new CODEVARV2());

    @Override
    public String getName(){return "CO_MasterControlStatus"; }
}
