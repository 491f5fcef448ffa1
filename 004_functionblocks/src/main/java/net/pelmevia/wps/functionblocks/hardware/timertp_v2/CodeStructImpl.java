/*
 * Declares the code-side argument layout of the "TP" block with three numbered arguments: PT is
 * input 0, wTIMEBASE is input 1 and ET is output 2. FB (ARG_FB) and Instance (ARG_INST) carry no
 * number. Two unannotated BYTE fields sit between wTIMEBASE and Instance.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public CodeStruct.DWORD FB = new CodeStruct.DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.CODEVAR PT = inner(new CodeStruct.CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CodeStruct.CODEVAR ET = inner(new CodeStruct.CODEVAR());

    /**
     * Number 1 puts this argument between PT (0) and ET (2), even though the field is declared
     * after ET. That matches the middle entry rewritten by the ConversionImpl of this package.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CodeStruct.WORD wTIMEBASE = new CodeStruct.WORD(this);

    public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE(this);
    public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CodeStruct.CODEVAR Instance = inner(new CodeStruct.CODEVAR());

    @Override
    public String getName() {
        return "TP";
    }

}
