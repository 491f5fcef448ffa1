/*
 * Declares the generated-code arguments of MW_PlcStop1: the ARG_FB DWORD, the ARG_INST instance
 * and one input, AxisNumber, numbered 0. Unlike MW_PlcSpeed2, it adds no unused BYTE fields after
 * AxisNumber.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStop1;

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

    @Override
    public String getName() {
        return "MW_PlcStop1";
    }
}
