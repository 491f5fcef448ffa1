/*
 * Declares the ORS block with no fields; getName alone returns ORS.
 */
package net.pelmevia.wps.functionblocks.internal.ors_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "ORS";
    }
}
