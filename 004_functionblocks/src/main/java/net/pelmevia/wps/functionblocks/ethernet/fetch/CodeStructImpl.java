/*
 * Declares the ETH_FETCH block's arguments as CodeStruct fields: seven inputs numbered 0 to 6,
 * five outputs numbered 7 to 11, and the unnumbered FB and Instance fields. Outputs 7 to 11 line
 * up by number with Active, Busy, Error, ErrorID and FileIdx in the companion IecStructImpl. No
 * field there carries numbers 0 to 6.
 */
package net.pelmevia.wps.functionblocks.ethernet.fetch;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR ServerIP = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR ServerPort = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR Url = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR Destination = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR ExtraHeader = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Timeout = inner(new CODEVAR());

    /**
     * ClearDest is a seventh input, one more than the download blocks have. This pushes every
     * output number up by one; for example, Active is 7 here but 6 in ETH_DOWNLOAD.
     */
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR ClearDest = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVAR ErrorId = inner(new CODEVAR());

    /**
     * FileIdx is the only output with no ETH_DOWNLOAD counterpart.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "11")
    public CODEVAR FileIdx = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ETH_FETCH";
    }
}
