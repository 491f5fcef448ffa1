/*
 * Describes the code-side argument layout of READENC5, which uses the thirteen argument numbers 0
 * to 12 without gaps. The CODEVARV2 fields are declared before the byte sources, so declaration
 * order does not follow argument number. Arguments 0, 2 and 4 are BYTE sources that the
 * IecStructImpl in the same package does not declare. Every other number here is paired with a
 * field there that has the same number. Arguments 9 to 12 are outputs and the rest are inputs.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * FB is a WORD here, while READENC3 and READENC4 declare it as a DWORD.
     */
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 PRESET = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 RESET = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="5")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 SAVE = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="6")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 REFCNT = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="7")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 PV = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="8")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV2 RESTART = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="9")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 RESET_OCC = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="10")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 SAVE_OCC = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="11")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 CV = inner(new CODEVARV2());
    @FieldArgNumber(argnumber="12")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV2 SV = inner(new CODEVARV2());
    /**
     * Each source byte's number sits directly before the CODEVARV2 input it precedes: 0 before
     * PRESET at 1, 2 before RESET at 3, and 4 before SAVE at 5.
     */
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE COUNT_SRC = new BYTE(this);
    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE RESET_SRC = new BYTE(this);
    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode="ARG_IN")
    public BYTE SAVE_SRC = new BYTE(this);
    /**
     * Neither _nu1 nor Instance has an argument number or mode.
     */
    public BYTE _nu1 = new BYTE(this);
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName()
    {
        return "READENC5";
    }

}
