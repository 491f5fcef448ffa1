/*
 * Declares a block named USERFB with two WORD fields, FB and pouCallIndex, both owned by this and
 * carrying no argument number or mode annotation.
 */
package net.pelmevia.wps.functionblocks.module.userfb_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct{

    public WORD FB = new WORD(this);

    public WORD pouCallIndex = new WORD(this);


    @Override
    public String getName() {
        return "USERFB";
    }

}
