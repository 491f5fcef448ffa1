/*
 * Declares the code-side arguments of the MW_SRamp block as five CODEVARV3 values numbered 0 to 4
 * in field order. The first four are inputs for velocity, acceleration and two jerk values, and
 * the last, Status, is the only output. There is no FB or instance slot and no FieldFbArg
 * annotation.
 */
package net.pelmevia.wps.functionblocks.motion.MW_SRamp;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "MW_SRamp";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Velocity = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Acceleration = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Jerk0 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Jerk1 = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Status = inner(new CODEVARV3());
}
