/*
 * Declares a PDWORD followed by three BYTE fields, created in declaration order. getName returns
 * the fully qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StText extends CodeStruct {
    public final PDWORD text = new PDWORD(this);
    public final BYTE x = new BYTE(this);
    public final BYTE y = new BYTE(this);
    public final BYTE blink = new BYTE(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
