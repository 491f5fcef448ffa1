/*
 * Declares the code-side argument layout of the PID block: numbered arguments 0 to 12 as inputs,
 * 13 as the single output, and unnumbered ARG_FB and ARG_INST slots. Arguments 0 to 8 and the
 * output are CODEVAR fields made through inner(...). Arguments 9 to 12 are fixed-type REAL, BYTE
 * and WORD fields built with this, as FB is. Each number matches the field of the same name in
 * this package's IecStructImpl, where SelectSetPoint is a BOOL rather than a CODEVAR.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    // region Class Fields
    @Override
    public String getName() {
        return "PID";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SetPoint = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR ManualSetPoint = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SelectSetPoint = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Feedback = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR MinimumOutput = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR MaximumOutput = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Kp = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Ki = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Kd = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public REAL TauSetPoint = new REAL(this);

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Type = new BYTE(this);

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Action = new BYTE(this);

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Ts = new WORD(this);

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Output = inner(new CODEVAR());


    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
    // endregion
}
