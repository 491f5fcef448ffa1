/*
 * Declares an embedded CODEVAR followed by four BYTE fields, created in declaration order.
 * StAlarmR3 embeds this struct as showVar.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StShowVarR3 extends CodeStruct {
    public final CODEVAR tVar = inner(new CODEVAR());
    public final BYTE x = new BYTE(this);
    public final BYTE size = new BYTE(this);
    public final BYTE ndec = new BYTE(this);
    public final BYTE lead_zeros = new BYTE(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
