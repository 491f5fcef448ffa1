package net.pelmevia.wps.functionblocks.modbus.tcpclientcontrolstatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MBTCP_ClientControlStatus block. Numbered arguments run from 0 to 10
 * without gaps, and the fields are declared in that same order.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * This is the function block reference. It has ARG_FB mode and no argnumber, so it is not one
     * of the numbered arguments, but it still takes the first position in the struct.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Disables communication.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR DisableComm = inner(new CODEVAR());
    /**
     * Information of the Comm Status Disabled.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CommDisabled = inner(new CODEVAR());
    /**
     * Counter of transmitted requests.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR TxCounter = inner(new CODEVAR());
    /**
     * Counter of received answers.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR RxCounter = inner(new CODEVAR());
    /**
     * Counter of expected answers that were not received.
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR NoAnswerCounter = inner(new CODEVAR());
    /**
     * Number of messages received containing a server response error code.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorResponseCounter = inner(new CODEVAR());
    /**
     * Address of the server that caused the last error response.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR LastErrorServerAddress = inner(new CODEVAR());
    /**
     * Address of the port that caused the last error response.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR LastErrorPortAddress = inner(new CODEVAR());
    /**
     * UnitID of the slave that caused the last error response.
     */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR LastErrorUnitID = inner(new CODEVAR());
    /**
     * Result of the operation that caused the last error response.
     */
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR LastErrorResult = inner(new CODEVAR());
    /**
     * Code of the last error response.
     */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR LastErrorCode = inner(new CODEVAR());

    /**
     * Unlike the other blocks here, this one declares no ARG_INST field. Only the FB reference and
     * the numbered arguments make up its layout.
     */
    @Override
    public String getName() {
        return "MBTCP_ClientControlStatus";
    }
}
