/*
 * Declares a DWORD, an embedded CODEVAR and the PDWORD ptOutText, then eight BYTE fields, all
 * created in declaration order. getName returns the fully qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StOutputR2 extends CodeStruct {
    public final DWORD refresh = new DWORD(this);
    public final CODEVAR var = inner(new CODEVAR());
    public final PDWORD ptOutText = new PDWORD(this);
    public final BYTE x = new BYTE(this);
    public final BYTE y = new BYTE(this);
    public final BYTE size = new BYTE(this);
    public final BYTE ndec = new BYTE(this);
    public final BYTE blink = new BYTE(this);
    public final BYTE ntext = new BYTE(this);
    public final BYTE lead_zeros = new BYTE(this);
    public final BYTE _nu = new BYTE(this); //not used

    @Override
    public String getName() {
        return getClass().getName();
    }
}
