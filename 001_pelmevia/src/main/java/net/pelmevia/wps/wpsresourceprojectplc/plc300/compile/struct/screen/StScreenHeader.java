/*
 * Holds a single DWORD member, and getName returns the fully qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StScreenHeader extends CodeStruct {
    public final DWORD screenHeader = new DWORD(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
