/*
 * Declares the RTS block with no fields; getName alone returns RTS.
 */
package net.pelmevia.wps.functionblocks.internal.rts_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "RTS";
    }
}
