/*
 * Declares the TON call structure: FB in ARG_FB mode, PT and wTIMEBASE as inputs 0 and 1, ET as
 * output 2, two unannotated bytes, then Instance in ARG_INST mode. The order PT, time base, ET
 * matches the three arguments that timerton's ConversionImpl builds.
 */
package net.pelmevia.wps.functionblocks.hardware.timerton_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR PT = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ET = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD wTIMEBASE = new WORD(this);
    
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "TON";
    }

}
