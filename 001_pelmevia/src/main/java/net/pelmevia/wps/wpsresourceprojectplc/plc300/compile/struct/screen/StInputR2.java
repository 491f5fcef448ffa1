/*
 * Declares two 64-bit float bounds, fmax then fmin, followed by eight BYTE fields and a trailing
 * embedded CODEVAR. The members are created in declaration order, so reordering these lines
 * changes the order in which they are attached to the struct.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StInputR2 extends CodeStruct {
    public final Float64 fmax = new Float64();
    public final Float64 fmin = new Float64();
    public final BYTE x = new BYTE(this);
    public final BYTE y = new BYTE(this);
    public final BYTE size = new BYTE(this);
    public final BYTE alpha = new BYTE(this);
    public final BYTE passwd = new BYTE(this);
    public final BYTE ndec = new BYTE(this);
    public final BYTE lead_zeros = new BYTE(this);
    public final BYTE _nu = new BYTE(this); //not used
    public final CODEVAR var = inner(new CODEVAR());

    @Override
    public String getName() {
        return getClass().getName();
    }
}
