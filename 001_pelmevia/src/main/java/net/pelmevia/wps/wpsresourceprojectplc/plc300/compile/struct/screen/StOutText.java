/*
 * Pairs a DINT with a PDWORD, declared in that order. getName reports the fully qualified class
 * name.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StOutText extends CodeStruct {
    public final DINT wval = new DINT(this);
    public final PDWORD text = new PDWORD(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
