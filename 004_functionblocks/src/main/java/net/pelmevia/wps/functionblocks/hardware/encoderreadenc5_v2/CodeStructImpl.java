/*
 * Describes the code-side argument layout of a second READENC5 variant. It keeps the same field
 * names, argument numbers, modes and declaration order as the encoderreadenc5 CodeStructImpl. The
 * only difference is that every CODEVARV2 there is a CODEVARV3 here. Arguments 0, 2 and 4 remain
 * BYTE sources, arguments 9 to 12 remain outputs, and all thirteen numbers 0 to 12 are used once
 * each. A change to one variant's numbering has to be weighed against the other, since both report
 * the same block name.
 */
package net.pelmevia.wps.functionblocks.hardware.encoderreadenc5_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct
{
    /**
     * FB is a WORD with only the ARG_FB mode and no argument number, as in the first READENC5
     * layout.
     */
    @FieldArgMode(argmode="ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 PRESET = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 RESET = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="5")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 SAVE = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="6")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 REFCNT = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="7")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 PV = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="8")
    @FieldArgMode(argmode="ARG_IN")
    public CODEVARV3 RESTART = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="9")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 RESET_OCC = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="10")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 SAVE_OCC = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="11")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 CV = inner(new CODEVARV3());
    @FieldArgNumber(argnumber="12")
    @FieldArgMode(argmode="ARG_OUT")
    public CODEVARV3 SV = inner(new CODEVARV3());
    /**
     * These sources keep plain BYTE fields while the neighbouring arguments moved to CODEVARV3, so
     * arguments 0, 2 and 4 differ in type from 1, 3 and 5.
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
    public BYTE _nu1 = new BYTE(this);
    /**
     * Instance is the only CODEVARV3 without annotations.
     */
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * It returns "READENC5", the same name as the encoderreadenc5 CodeStructImpl, so the name
     * alone does not tell these two layouts apart.
     */
    @Override
    public String getName()
    {
        return "READENC5";
    }

}
