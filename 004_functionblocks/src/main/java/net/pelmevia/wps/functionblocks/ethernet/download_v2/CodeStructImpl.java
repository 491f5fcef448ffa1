/*
 * Declares the ETH_DOWNLOAD block's arguments for the download_v2 package. It has the same
 * numbered inputs 0 to 5 and outputs 6 to 9 as the download package's CodeStructImpl, and its
 * getName returns the same string. The only difference between the two classes is the extra
 * unnumbered ARG_LOCAL BlockBuffer field.
 */
package net.pelmevia.wps.functionblocks.ethernet.download_v2;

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

    /**
     * BlockBuffer is a local with no number, unlike the WriteRecipe local recipe, which is
     * numbered 0. It sits after the outputs and before Instance.
     */
    @FieldArgMode(argmode = "ARG_LOCAL")
    public CODEVAR BlockBuffer = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "ETH_DOWNLOAD";
    }
}
