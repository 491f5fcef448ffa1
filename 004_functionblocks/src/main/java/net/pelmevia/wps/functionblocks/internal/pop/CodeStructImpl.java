/*
 * Declares the POP block with one untagged DWORD field, FB, and no arguments; getName returns POP.
 */
package net.pelmevia.wps.functionblocks.internal.pop;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    public DWORD FB = new DWORD(this);

    @Override
    public String getName() {
        return "POP";
    }
}
