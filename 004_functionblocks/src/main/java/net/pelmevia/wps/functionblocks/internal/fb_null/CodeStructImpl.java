/*
 * Names the FB_NULL block and declares one DWORD field, FB, tagged ARG_FB but given no argument
 * number.
 */
package net.pelmevia.wps.functionblocks.internal.fb_null;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @Override
    public String getName()
    {
        return "FB_NULL";
    }

}
