/*
 * Declares the ORS block with one untagged WORD field, FB, and no arguments; getName returns ORS.
 */
package net.pelmevia.wps.functionblocks.internal.ors_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct {
    public WORD FB = new WORD(this);

    @Override
    public String getName() {
        return "ORS";
    }

}
