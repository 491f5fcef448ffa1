/*
 * Lists the generated-code arguments of MW_PlcStop2: only the ARG_FB DWORD and the ARG_INST
 * instance, with no numbered inputs or outputs, so FieldArgNumber is not imported.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcStop2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;

public class CodeStructImpl extends CodeStruct {
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MW_PlcStop2";
    }
}
