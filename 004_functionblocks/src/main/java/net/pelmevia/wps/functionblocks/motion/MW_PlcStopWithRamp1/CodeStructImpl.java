/*
 * Describes the MW_PlcStopWithRamp1 arguments for generated code. After the ARG_FB DWORD and the
 * ARG_INST instance come AxisNumber as input 0, three BYTEs marked unused, and the outputs Active,
 * Error and ErrorID numbered 1 to 3. Those numbers match the numbered BOOL and BYTE fields of
 * IecStructImpl here.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStopWithRamp1;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AxisNumber = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu1 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu2 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * This field is spelled ErrorID here but ErrorId in IecStructImpl; both carry argument number
     * 3.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MW_PlcStopWithRamp1";
    }
}
