/*
 * Matches the StScreen layout through logoff. It then ends with a WORD cScreenNum, which replaces
 * both the BYTE cScreenNum and the trailing align byte of StScreen. getName returns the fully
 * qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StScreenR3 extends CodeStruct {
    public final WORD timer = new WORD(this);
    public final PDWORD pTextTab = new PDWORD(this);
    public final PDWORD pInputTab = new PDWORD(this);
    public final PDWORD pOutputTab = new PDWORD(this);
    public final PDWORD pBargraphTab = new PDWORD(this);
    public final Unsigned32[] pFKeyTab = array(new Unsigned32[12]);
    public final BYTE cNumTexts = new BYTE(this);
    public final BYTE cNumInputs = new BYTE(this);
    public final BYTE cNumOutputs = new BYTE(this);
    public final BYTE cNumBargraph = new BYTE(this);
    public final BYTE access = new BYTE(this);
    public final BYTE logoff = new BYTE(this);
    public final WORD cScreenNum = new WORD(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
