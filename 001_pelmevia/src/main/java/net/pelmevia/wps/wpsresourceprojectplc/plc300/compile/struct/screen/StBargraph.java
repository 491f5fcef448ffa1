/*
 * Declares two 32-bit floats, three BYTE fields and an embedded CODEVAR, created in declaration
 * order. getName returns the fully qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StBargraph extends CodeStruct {
    public final Float32 fmax = new Float32();
    public final Float32 fmin = new Float32();
    public final BYTE x = new BYTE(this);
    public final BYTE y = new BYTE(this);
    public final BYTE size = new BYTE(this);
    public final CODEVAR var = inner(new CODEVAR());

    @Override
    public String getName() {
        return getClass().getName();
    }
}
