/*
 * Starts like StOutputR2 with a DWORD, an embedded CODEVAR and the PDWORD ptOutText. It then adds
 * a second PDWORD, ptDefaultText, before the byte fields. Its eighth BYTE, defaultTextEnabled,
 * takes the position that StOutputR2 gives to _nu.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StOutputR4 extends CodeStruct {
    public final DWORD refresh = new DWORD(this);
    public final CODEVAR var = inner(new CODEVAR());
    public final PDWORD ptOutText = new PDWORD(this);
    public final PDWORD ptDefaultText = new PDWORD(this);
    public final BYTE x = new BYTE(this);
    public final BYTE y = new BYTE(this);
    public final BYTE size = new BYTE(this);
    public final BYTE ndec = new BYTE(this);
    public final BYTE blink = new BYTE(this);
    public final BYTE ntext = new BYTE(this);
    public final BYTE leadZeros = new BYTE(this);
    public final BYTE defaultTextEnabled = new BYTE(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
