/*
 * Declares the ETH_DOWNLOAD block's arguments as CodeStruct fields: inputs numbered 0 to 5,
 * outputs numbered 6 to 9, an unnumbered ARG_FB DWORD and an unnumbered ARG_INST instance. Only
 * the outputs have same-numbered fields in the companion IecStructImpl; inputs 0 to 5 have none
 * there.
 */
package net.pelmevia.wps.functionblocks.ethernet.download;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * FB is the only field here built as new DWORD(this) rather than through inner(...), the same
     * way the IEC-side fields are constructed.
     */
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
    public CODEVAR URL = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR FileName = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR ExtraHeaders = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Timeout = inner(new CODEVAR());

    /**
     * Output numbers continue directly from the last input. The IecStructImpl uses the same
     * numbers 6 to 9 for Active, Busy, Error and ErrorID, so the two lists change together.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ETH_DOWNLOAD";
    }
}
