/*
 * Declares a WORD, four PDWORD table pointers, an array of twelve Unsigned32 entries and eight
 * BYTE fields ending with align, all created in declaration order. getName returns the fully
 * qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StScreen extends CodeStruct {
    public final WORD timer = new WORD(this);
    public final PDWORD pTextTab = new PDWORD(this);
    public final PDWORD pInputTab = new PDWORD(this);
    public final PDWORD pOutputTab = new PDWORD(this);
    public final PDWORD pBargraphTab = new PDWORD(this);
    /**
     * The length of twelve is fixed here, and array() registers every entry as a member inside
     * this struct.
     */
    public final Unsigned32[] pFKeyTab = array(new Unsigned32[12]);
    public final BYTE cNumTexts = new BYTE(this);
    public final BYTE cNumInputs = new BYTE(this);
    public final BYTE cNumOutputs = new BYTE(this);
    public final BYTE cNumBargraph = new BYTE(this);
    public final BYTE access = new BYTE(this);
    public final BYTE logoff = new BYTE(this);
    public final BYTE cScreenNum = new BYTE(this);
    public final BYTE align = new BYTE(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
