/*
 * Declares a block named USERFB with a DWORD FB and a WORD pouCallIndex, neither annotated with an
 * argument number or mode.
 */
package net.pelmevia.wps.functionblocks.module.userfb;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct{

    public DWORD FB = new DWORD(this);

    public WORD pouCallIndex = new WORD(this);


    @Override
    public String getName() {
        return "USERFB";
    }

}
