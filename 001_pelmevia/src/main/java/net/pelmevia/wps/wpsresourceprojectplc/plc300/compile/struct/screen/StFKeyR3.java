/*
 * Declares an embedded CODEVAR followed by two BYTE fields and a WORD. getName returns the fully
 * qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StFKeyR3 extends CodeStruct {
    public final CODEVAR tVar = inner(new CODEVAR());
    public final BYTE mode = new BYTE(this);
    public final BYTE nu_ = new BYTE(this); //not used
    public final WORD screen = new WORD(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
