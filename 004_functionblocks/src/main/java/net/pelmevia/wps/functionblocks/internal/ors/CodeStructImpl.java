/*
 * Declares the ORS block with one untagged DWORD field, FB, and no arguments; getName returns ORS.
 */
package net.pelmevia.wps.functionblocks.internal.ors;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    public DWORD FB = new DWORD(this);

    @Override
    public String getName() {
        return "ORS";
    }
}
