/*
 * Declares the POP block with no fields; getName alone returns POP.
 */
package net.pelmevia.wps.functionblocks.internal.pop_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "POP";
    }
}
